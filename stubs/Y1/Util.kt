// Stand-in for media3's Assertions and ListenerSet, and an unidentified builder (library internals).
package Y1

import java.util.concurrent.CopyOnWriteArrayList
import util.ListenerEvent

object a_2 {
    /** checkState: throws when the expression is false. */
    @JvmStatic fun i(expression: Boolean) = check(expression)
}

/** A builder whose d() builds (here: hands back) the value set so far. */
class q_2(var value: Any?) {
    fun d(): Any? = value
}

/** Listeners that each receive an event sent with e(flag, event). */
class ListenerSet {
    val listeners = CopyOnWriteArrayList<Any?>()
    fun e(eventFlag: Int, event: ListenerEvent) = listeners.forEach { event.invoke(it) }
}
