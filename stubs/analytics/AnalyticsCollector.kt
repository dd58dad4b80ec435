// Stand-in for media3's DefaultAnalyticsCollector, its MediaPeriodQueueTracker and its audio-disabled event (library internals).
package analytics

import source.MediaPeriodId
import util.ListenerEvent
import util.ListenerSet

class AnalyticsCollector {
    val mediaPeriodQueueTracker = MediaPeriodQueueTracker()
    val listeners = ListenerSet()
    val eventTimes = mutableMapOf<Int, EventInfo>()
    fun generateEventTime(mediaPeriodId: MediaPeriodId?): EventInfo = EventInfo(mediaPeriodId)
    fun sendEvent(eventTime: EventInfo, eventFlag: Int, event: ListenerEvent) {
        eventTimes[eventFlag] = eventTime
        listeners.sendEvent(eventFlag, event)
    }
}

class MediaPeriodQueueTracker {
    var readingMediaPeriod: MediaPeriodId? = null
}

/** The audio-disabled event; the metrics listener has no handling for it, so only the cast remains. */
class AudioDisabledEvent(val kind: Int) : ListenerEvent {
    override fun invoke(o: Any?) { o as MetricsRecorder }
}
