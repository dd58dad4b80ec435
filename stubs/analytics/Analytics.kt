// Stand-in for media3's AnalyticsListener.EventTime and MediaMetricsListener (library types).
package analytics

import media.PlaybackError

class EventInfo(val mediaPeriodId: Any?)

class MetricsRecorder {
    var pendingError: PlaybackError? = null
    var droppedFrames = 0
    var playedFrames = 0
}
