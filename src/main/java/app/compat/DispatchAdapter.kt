/*
 * Adapts one stored target object to several callback interfaces, so a single instance can be
 * registered wherever one of those callbacks is expected. Each override casts target to the type
 * it needs and forwards the call, so a target of the wrong type fails with a cast exception when
 * the callback runs. In invoke, the number kind pairs the target, used as a payload, with the
 * listener or recorder passed in. The other methods ignore kind and rely only on the target's
 * type.
 */
package app.compat

import media.MetadataBundle
import media.PlaybackError
import media.PlaybackParams
import media.PlayerEventListener
import media.TrackFormat

import app.inappupdate.MainWebController
import app.inappupdate.ScreenHolder
import app.inappupdate.SplashHost
import app.inappupdate.SplashLaunchObserver

import android.content.ClipData
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.Display
import android.view.View

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.view.ContentInfoCompat
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.inputmethod.InputConnectionCompat
import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import analytics.EventInfo
import analytics.MetricsRecorder

import kotlinx.coroutines.launch

import codec.CodecInfo
import codec.CodecScorer
import codec.CodecUtil

import consumers.ValueConsumer

import events.EventSubscriber

import helpers.PlatformPayloadBuilder
import helpers.SampleTiming
import helpers.TimeToIndex

import mapping.MappedValue
import mapping.Mapper

import playback.DecoderStats
import playback.PlayerCore

import registry.Listeners

import tasks.ResultHandler

import text.CueSet

import util.ListenerEvent
import util.Logger
import util.MathUtil
import util.Transform

import video.FrameReleaseHelper

import viewcompat.LegacyPayloadBuilder
import viewcompat.PayloadBuilder

import work.WorkResult

/**
 * Forwards single calls to [target]; in [invoke], [kind] picks which call is made.
 */
class DispatchAdapter(
    val kind: Int,
    val target: Any?,
) : ValueConsumer,
    ListenerEvent,
    OnApplyWindowInsetsListener,
    ActivityResultCallback<ActivityResult>,
    SwipeRefreshLayout.OnRefreshListener,
    Transform,
    CodecScorer,
    TimeToIndex {
    constructor(eventInfo: EventInfo?, target: Any?, kind: Int) : this(kind, target)
    /**
     * Always sets kind to 16, which no branch in invoke matches, so invoke for such an adapter
     * only casts its argument to MetricsRecorder.
     */
    constructor(eventInfo: EventInfo?, target: Any?, value: Long) : this(16, target)

    /**
     * Returns 1 when the codec's MIME type equals the format's MIME type or its alternative and
     * the codec supports the format; otherwise it returns 0.
     */
    override fun score(o: Any?): Int =
        with(target as TrackFormat) {
            val codecMime = (o as CodecInfo).mimeType
            if (codecMime != mimeType && codecMime != CodecUtil.alternativeMimeType(this)) return@with 0
            if (!o.isFormatSupported(this, false)) return@with 0
            return@with 1
        }
    /**
     * Casts to the nullable WorkResult, so a null value reaches the handler as null.
     */
    override fun accept(o: Any?) { (target as ResultHandler).handle(o as WorkResult?) }
    // Hands the value back unchanged.
    override fun apply(o: Any?): Any? = with(target as Mapper) {
        o as MappedValue?
    }
    override fun onRefresh() { (target as ScreenHolder).setRefreshing(false) }
    /**
     * Converts microseconds to a sample index and clamps it to the valid range; with sampleRate
     * 44100 and timeUs 500000, 500000 * 44100 / 1000000 gives 22050, and with sampleCount 1000
     * that is clamped to 999.
     */
    override fun indexForTime(timeUs: Long): Long = with(target as SampleTiming) { MathUtil.constrain((timeUs * sampleRate) / 1000000L, 0L, sampleCount - 1L) }
    fun commitContent(content: ContentInfoWrapper, flags: Int, bundle: Bundle?): Boolean = with(target as AppCompatEditText) {
        var bundle = bundle
        val sdkInt = Build.VERSION.SDK_INT
        // A read permission grant is asked for before the content is used.
        if (sdkInt >= 25 && (flags and InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
            try { (content.impl as InputContent).requestPermission() } catch (e: Exception) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e)
                return@with false
            }
            val inputContentInfo = (content.impl as InputContent).unwrap() as Parcelable?
            bundle = if (bundle == null) Bundle() else Bundle(bundle)
            bundle.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", inputContentInfo)
        }
        val info = content.impl as InputContent
        val data = ClipData(info.description(), ClipData.Item(info.contentUri()))
        val builder: PayloadBuilder
        // Uses the platform payload builder from API 31; older versions fill the legacy builder's
        // clip and source fields directly.
        if (sdkInt >= 31) {
            builder = PlatformPayloadBuilder(data, ContentInfoCompat.SOURCE_INPUT_METHOD)
        } else {
            val legacy = LegacyPayloadBuilder()
            builder = legacy
            legacy.clip = data
            legacy.source = ContentInfoCompat.SOURCE_INPUT_METHOD
        }
        builder.setLink(info.linkUri())
        builder.setExtras(bundle)
        // performReceiveContent returns the part of the payload that was not consumed, so true
        // means the view took all of it.
        ViewCompat.performReceiveContent(this, builder.build()) == null
    }
    fun applyDisplayRefreshRate(display: Display?) {
        (target as FrameReleaseHelper).apply {
            if (display != null) {
                // At 60 Hz the interval is 1E09 / 60, truncated to 16666666 ns, and the offset is
                // 80% of that, 13333332 ns.
                refreshIntervalNs = (1E09 / display.refreshRate).toLong()
                vsyncOffsetNs = refreshIntervalNs * 80L / 100L
            } else {
                Logger.warn("VideoFrameReleaseHelper", "Unable to query display refresh rate")
                // Without a display, both fields get the same fixed negative value instead of a
                // measured one.
                refreshIntervalNs = -9223372036854775807L
                vsyncOffsetNs = -9223372036854775807L
            }
        }
    }
    override fun onActivityResult(result: ActivityResult) {
        (target as MainWebController).let {
            it.shareHandler
        }
    }
    override fun invoke(o: Any?) {
        when (kind) {
            9 -> (o as PlayerEventListener).onParamsChanged(target as PlaybackParams?)
            10 -> (o as PlayerEventListener).onCueGroup(target as CueSet?)
            // Reads params from the player's state each time the listener is called, not when the
            // adapter is built.
            11 -> (o as PlayerEventListener).onParamsChanged((target as PlayerCore).state.params)
            12 -> (o as PlayerEventListener).onMetadataBundle(target as MetadataBundle?)
            13 -> (o as PlayerEventListener).onCueList(target as List<*>?)
            14 -> { (o as MetricsRecorder).pendingError = target as PlaybackError? }
            15 -> {
                val counters = target as DecoderStats
                val recorder = o as MetricsRecorder
                // Adds to the recorder's totals, so each call with new counters makes them grow.
                recorder.droppedFrames += counters.droppedBuffers
                recorder.playedFrames += counters.renderedBuffers
            }
            else -> { o as MetricsRecorder }
        }
    }
    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat = with(target as SplashHost) {
        // Each insets pass starts a new observer in the screen's lifecycle scope, and that
        // coroutine stops when the scope is cancelled.
        this.screen.lifecycleOwner.lifecycleScope.launch { SplashLaunchObserver(this@with, insets).run() }
        // Returns the insets unchanged, so they still reach the rest of the view hierarchy.
        insets
    }
    fun unregister() {
        // A null target is allowed and is compared against entries like any other value.
        val subscriber = target as EventSubscriber<*>?
        synchronized(Listeners.lock) {
            // Drops only the first matching entry.
            @Suppress("UNCHECKED_CAST")
            val current = Listeners.entries as Iterable<Any?>
            // The minus operator builds a new list, so entries is replaced under the lock instead
            // of being modified in place.
            Listeners.entries = current - subscriber
        }
    }
}
