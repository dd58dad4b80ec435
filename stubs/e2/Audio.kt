// Stand-in for media3's renderer EventDispatcher, MediaCodecAudioRenderer and a posted listener call (library internals).
package e2

import android.os.Handler

/** a handler, b listener (the player's component listener). */
class k(val a: Handler?, val b: c2.C_2)

/** R0 the renderer's event dispatcher. */
class G_2(val R0: k)

fun interface E_2 {
    fun a(dispatcher: k)
}

/** Calls [listener] with [dispatcher] when run on the dispatcher's handler. */
class j(private val dispatcher: k, private val listener: E_2, val kind: Int) : Runnable {
    override fun run() = listener.a(dispatcher)
}
