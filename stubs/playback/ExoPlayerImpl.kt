// Stand-in for media3's ExoPlayerImpl with its PlaybackInfo, PlaybackInfoUpdate, PlaylistTimeline,
// MediaSourceHolderSnapshot, ComponentListener and video-size event (library internals).
package playback

import analytics.AnalyticsCollector
import media.Period
import media.PlayerEventListener
import media.Timeline
import media.VideoSize
import source.MediaPeriodId
import util.ListenerEvent
import util.ListenerSet

class PlaybackInfo(val timeline: Timeline, val periodId: MediaPeriodId, val discontinuityStartPositionUs: Long, val positionUs: Long)

class ExoPlayerImpl(var playbackInfo: PlaybackInfo, val mediaSourceHolderSnapshots: List<MediaSourceHolderSnapshot> = emptyList()) {
    var pendingOperationAcks = 0
    var pendingDiscontinuityReason = 0
    var pendingDiscontinuity = false
    var pendingPlayWhenReadyChangeReason = 0
    var maskingWindowIndex = -1
    var maskingWindowPositionMs = 0L
    val period = Period()
    val listeners = ListenerSet()
    val analyticsCollector = AnalyticsCollector()
    var videoOutput: Any? = null
    var lastDiscontinuity: Pair<Int, Long>? = null

    /**
     * Unlike media3, this only stores info and records the discontinuity; both change reasons are
     * ignored and no listener is told.
     */
    fun updatePlaybackInfo(info: PlaybackInfo, timelineChangeReason: Int, playWhenReadyChangeReason: Int, positionDiscontinuity: Boolean, discontinuityReason: Int, windowStartPositionUs: Long) {
        playbackInfo = info
        if (positionDiscontinuity) lastDiscontinuity = discontinuityReason to windowStartPositionUs
    }

    /**
     * This only stores the output; media3 also hands it to the video renderers.
     */
    fun setVideoOutputInternal(output: Any?) { videoOutput = output }
}

class PlaybackInfoUpdate(
    val playbackInfo: PlaybackInfo,
    val operationAcks: Int,
    val positionDiscontinuity: Boolean,
    val discontinuityReason: Int,
    val hasPlayWhenReadyChangeReason: Boolean,
    val playWhenReadyChangeReason: Int
)

class PlaylistTimeline(val timelines: Array<Timeline>) : Timeline(timelines.fold(emptyMap()) { all, t -> all + t.periods })

class MediaSourceHolderSnapshot(var timeline: Timeline)

/** The player's listener on its renderers and surfaces. */
class ComponentListener(val player: ExoPlayerImpl)

class VideoSizeChangedEvent(private val videoSize: VideoSize) : ListenerEvent {
    override fun invoke(o: Any?) = (o as PlayerEventListener).onVideoSizeChanged(videoSize)
}
