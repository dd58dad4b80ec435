// Stand-in for media3's DefaultDrmSessionManager and its PreacquiredSessionReference (library internals).
package f2

import android.os.Looper
import V1.s_2

/** l eventDispatcher, m session, n isReleased, o the manager. */
class f_2(val o: SessionManager, val l: Any?) {
    var m: Any? = null
    var n = false
}

/** p prepareCallsCount, t playbackLooper, n preacquiredSessionReferences, g() acquireSession. */
class SessionManager {
    var p = 0
    var t: Looper? = null
    val n = mutableSetOf<f_2>()
    fun g(looper: Looper, eventDispatcher: Any?, format: s_2, releasePreacquiredBeforeRetrying: Boolean): Any? = Session(format, looper)

    class Session(val format: s_2, val looper: Looper)
}
