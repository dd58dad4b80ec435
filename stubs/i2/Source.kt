// Stand-in for media3's MediaSource.MediaPeriodId and ProgressiveMediaPeriod with its ForwardingSeekMap (library internals).
package i2

import o2.x_2

/** a = period uid; b() = isAd. */
data class w_2(val a: Any?, val adGroupIndex: Int = -1) {
    fun b(): Boolean = adGroupIndex != -1
}

/** K seekMap, D icyHeaders, L durationUs, M isLive, R isLengthKnown, N dataType, H prepared, r listener, x() maybeFinishPrepare. */
class J_2(val r: SourceInfoListener) {
    lateinit var K: x_2
    var D: Any? = null
    var L = -9223372036854775807L
    var M = false
    var R = false
    var N = 1
    var H = false
    fun x() { H = true }

    fun interface SourceInfoListener {
        fun t(durationUs: Long, isSeekable: Boolean, isLive: Boolean)
    }
}

/** Forwards to [seekMap] but reports the period's current duration. */
class F_2(private val period: J_2, private val seekMap: x_2) : x_2 {
    override fun j(): Long = period.L
    override fun f(): Boolean = seekMap.f()
}
