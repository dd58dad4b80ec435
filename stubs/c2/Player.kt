// Stand-in for media3's ExoPlayerImpl with its PlaybackInfo, PlaybackInfoUpdate, PlaylistTimeline,
// MediaSourceHolderSnapshot, ComponentListener, a video-size event and DecoderCounters (library internals).
package c2

import V1.Timeline
import media.PlayerEventListener
import util.ListenerEvent

/** a timeline, b periodId, d discontinuityStartPositionUs, r positionUs. */
class PlaybackInfo(val a: Timeline, val b: i2.w_2, val d: Long, val r: Long)

/**
 * D pendingOperationAcks, E/F/G pending discontinuity reason/flag and play-when-ready reason, Z playbackInfo,
 * a0/b0 masking window index/position, n the shared period, o media source holders, l listeners, r analytics,
 * H() updatePlaybackInfo, D(output) setVideoOutputInternal.
 */
class F_2(var Z: PlaybackInfo, val o: List<E_2> = emptyList()) {
    var D = 0
    var E = 0
    var F = false
    var G = 0
    var a0 = -1
    var b0 = 0L
    val n = V1.Period()
    val l = Y1.ListenerSet()
    val r = d2.AnalyticsCollector()
    var videoOutput: Any? = null
    var lastDiscontinuity: Pair<Int, Long>? = null

    fun H(info: PlaybackInfo, timelineChangeReason: Int, playWhenReadyChangeReason: Int, positionDiscontinuity: Boolean, discontinuityReason: Int, windowStartPositionUs: Long) {
        Z = info
        if (positionDiscontinuity) lastDiscontinuity = discontinuityReason to windowStartPositionUs
    }

    fun D(output: Any?) { videoOutput = output }
}

/** b playbackInfo, c operationAcks, d/e discontinuity flag and reason, f/g play-when-ready flag and reason. */
class J_2(val b: PlaybackInfo, val c: Int, val d: Boolean, val e: Int, val f: Boolean, val g: Int)

class g0_2(val s: Array<Timeline>) : Timeline(s.fold(emptyMap()) { all, t -> all + t.periods })

class E_2(var b: Timeline)

/** l the player it belongs to. */
class C_2(val l: F_2)

class A_2(private val videoSize: V1.q0_2) : ListenerEvent {
    override fun invoke(o: Any?) = (o as PlayerEventListener).onVideoSizeChanged(videoSize)
}

typealias h_2 = playback.DecoderStats
