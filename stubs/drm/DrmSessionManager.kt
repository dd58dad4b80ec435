// Stand-in for media3's DefaultDrmSessionManager and its PreacquiredSessionReference (library internals).
package drm

import android.os.Looper
import media.TrackFormat

class PreacquiredSessionReference(val sessionManager: DrmSessionManager, val eventDispatcher: Any?) {
    var session: Any? = null
    var isReleased = false
}

class DrmSessionManager {
    var prepareCallsCount = 0
    var playbackLooper: Looper? = null
    val preacquiredSessionReferences = mutableSetOf<PreacquiredSessionReference>()
    /**
     * Unlike media3, this ignores the retry flag and always returns a new Session.
     */
    fun acquireSession(looper: Looper, eventDispatcher: Any?, format: TrackFormat, releasePreacquiredBeforeRetrying: Boolean): Any? = Session(format, looper)

    class Session(val format: TrackFormat, val looper: Looper)
}
