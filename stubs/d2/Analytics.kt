// Stand-in for media3's DefaultAnalyticsCollector, its MediaPeriodQueueTracker and an event lambda (library internals).
package d2

import analytics.EventInfo
import analytics.MetricsRecorder
import util.ListenerEvent

/** o queue tracker, I() generateEventTime, L() sendEvent. */
class AnalyticsCollector {
    val o = QueueTracker()
    val listeners = Y1.ListenerSet()
    val eventTimes = mutableMapOf<Int, EventInfo>()
    fun I(mediaPeriodId: i2.w_2?): EventInfo = EventInfo(mediaPeriodId)
    fun L(eventTime: EventInfo, eventFlag: Int, event: ListenerEvent) {
        eventTimes[eventFlag] = eventTime
        listeners.e(eventFlag, event)
    }
}

/** f the reading media period. */
class QueueTracker {
    var f: i2.w_2? = null
}

/** The audio-disabled event; the metrics listener has no handling for it, so only the cast remains. */
class b_2(val kind: Int) : ListenerEvent {
    override fun invoke(o: Any?) { o as MetricsRecorder }
}
