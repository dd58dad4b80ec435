// Stand-in for media3's Timeline, Timeline.Period, Format and VideoSize (library types).
package V1

/** Periods by uid with their position in the window (µs); p() = isEmpty, g() = getPeriodByUid. */
open class Timeline(val periods: Map<Any?, Long> = emptyMap()) {
    fun p(): Boolean = periods.isEmpty()
    fun g(uid: Any?, period: Period): Period {
        period.p = periods.getValue(uid)
        return period
    }
}

class Period {
    var p = 0L
}

typealias s_2 = media.TrackFormat

class q0_2
