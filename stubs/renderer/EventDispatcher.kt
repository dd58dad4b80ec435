// Stand-in for media3's renderer EventDispatcher and MediaCodecAudioRenderer, a component holding a renderer, and a
// listener call posted on the dispatcher's handler (library internals).
package renderer

import android.os.Handler
import playback.ComponentListener

class EventDispatcher(val handler: Handler?, val listener: ComponentListener)

class MediaCodecAudioRenderer(val eventDispatcher: EventDispatcher)

class RendererHolder(val renderer: Any?)

fun interface DispatcherCall {
    fun call(dispatcher: EventDispatcher)
}

/** Makes [call] with [dispatcher] when run on the dispatcher's handler. */
class PostedCall(private val dispatcher: EventDispatcher, private val call: DispatcherCall, val kind: Int) : Runnable {
    override fun run() = call.call(dispatcher)
}
