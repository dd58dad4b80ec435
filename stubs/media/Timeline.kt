// Stand-in for media3's Timeline, Timeline.Period and VideoSize (library types).
package media

/** Periods by uid with their position in the window (µs). */
open class Timeline(val periods: Map<Any?, Long> = emptyMap()) {
    fun isEmpty(): Boolean = periods.isEmpty()
    fun getPeriodByUid(uid: Any?, period: Period): Period {
        period.positionInWindowUs = periods.getValue(uid)
        return period
    }
}

class Period {
    var positionInWindowUs = 0L
}

class VideoSize
