// Stand-in for media3's Assertions and ListenerSet (library internals).
package util

import java.util.concurrent.CopyOnWriteArrayList

object Assertions {
    @JvmStatic fun checkState(expression: Boolean) = check(expression)
}

/** Listeners that each receive an event sent with sendEvent(eventFlag, event). */
class ListenerSet {
    val listeners = CopyOnWriteArrayList<Any?>()
    fun sendEvent(eventFlag: Int, event: ListenerEvent) = listeners.forEach { event.invoke(it) }
}
