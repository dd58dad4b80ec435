// Stand-in for media3's MediaSource.MediaPeriodId and ProgressiveMediaPeriod with its ForwardingSeekMap (library internals).
package source

data class MediaPeriodId(val periodUid: Any?, val adGroupIndex: Int = -1) {
    fun isAd(): Boolean = adGroupIndex != -1
}

class ProgressiveMediaPeriod(val listener: Listener) {
    lateinit var seekMap: SeekMap
    var icyHeaders: Any? = null
    var durationUs = -9223372036854775807L
    var isLive = false
    var isLengthKnown = false
    var dataType = 1
    var prepared = false
    fun maybeFinishPrepare() { prepared = true }

    fun interface Listener {
        fun onSourceInfoRefreshed(durationUs: Long, isSeekable: Boolean, isLive: Boolean)
    }
}

/** Forwards to [seekMap] but reports the period's current duration. */
class ForwardingSeekMap(private val period: ProgressiveMediaPeriod, private val seekMap: SeekMap) : SeekMap {
    override fun getDurationUs(): Long = period.durationUs
    override fun isSeekable(): Boolean = seekMap.isSeekable()
}
