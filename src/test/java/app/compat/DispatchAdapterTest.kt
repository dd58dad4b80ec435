/*
 * Exercises DispatchAdapter, which is built from a leading number (or null) and a target and
 * passes the interface call it receives on to that target. Each test wraps a real or fake target,
 * makes one call and checks the visible effect on the target. The calls cover codec scoring,
 * sample timing, display refresh, fan-out of player events, list and function forwarding, and view
 * callbacks inside a launched activity.
 */
package app.compat

import org.junit.After
import analytics.MetricsRecorder
import android.content.ClipDescription
import android.net.Uri
import android.os.Looper
import android.view.inputmethod.InputContentInfo
import androidx.activity.result.ActivityResult
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.graphics.Insets
import androidx.core.view.ContentInfoCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.inputmethod.InputContentInfoCompat
import app.inappupdate.ScreenHolder
import app.inappupdate.SplashHost
import codec.CodecInfo
import com.web2native.MainActivity
import events.EventSubscriber
import helpers.SampleTiming
import mapping.MappedValue
import mapping.Mapper
import media.MetadataBundle
import media.PlaybackError
import media.PlaybackParams
import media.PlayerEventListener
import media.TrackFormat
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDisplay
import playback.DecoderStats
import playback.PlayerCore
import registry.Listeners
import tasks.ResultHandler
import text.CueSet
import video.FrameReleaseHelper
import work.WorkResult
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DispatchAdapterTest {
    // Compose work left queued at the end of a test would stall the next test's screens
    @After
    fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    @Test
    fun mediaCallsScoreIndexRefreshRateAndPlayerEvents() {
        val dolby = TrackFormat("video/dolby-vision", "dvhe.08.01")
        // A Dolby Vision track scores 1 against a decoder of its own type and against an HEVC
        // decoder whose profile set holds its codec string. It scores 0 against AVC and against an
        // HEVC decoder with no profiles.
        assertEquals(listOf(1, 1, 0, 0), listOf(CodecInfo("video/dolby-vision", setOf("dvhe.08.01")), CodecInfo("video/hevc", setOf("dvhe.08.01")),
            CodecInfo("video/avc", setOf("dvhe.08.01")), CodecInfo("video/hevc", emptySet())).map { DispatchAdapter(0, dolby).score(it) })
        val timing = DispatchAdapter(0, SampleTiming(44100, 100000L))
        // 500000 × 44100 / 1000000 = 22050. A negative time clamps to 0, and a time past the end
        // clamps to 99999, one below the 100000 passed in.
        assertEquals(listOf(22050L, 0L, 99999L), listOf(500000L, -1L, 10_000_000L).map(timing::indexForTime))
        val helper = FrameReleaseHelper()
        DispatchAdapter(0, helper).applyDisplayRefreshRate(ShadowDisplay.getDefaultDisplay().also { shadowOf(it).setRefreshRate(50f) })
        // At 50 Hz the interval is 1e9 / 50 = 20 ms in nanoseconds, and the expected vsync offset
        // is 80% of that, 16 ms.
        assertEquals(listOf(20_000_000L, 16_000_000L), listOf(helper.refreshIntervalNs, helper.vsyncOffsetNs))
        DispatchAdapter(0, helper).applyDisplayRefreshRate(null)
        // A null display resets both values to the same negative sentinel, Long.MIN_VALUE + 1.
        assertEquals(listOf(-9223372036854775807L, -9223372036854775807L), listOf(helper.refreshIntervalNs, helper.vsyncOffsetNs))

        val events = mutableListOf<Any?>()
        // Records every callback argument in call order, so one assertion can check that each
        // adapter reached the right listener method.
        val listener = object : PlayerEventListener {
            override fun onParamsChanged(params: PlaybackParams?) { events += params }
            override fun onCueGroup(cues: CueSet?) { events += cues }
            override fun onMetadataBundle(metadata: MetadataBundle?) { events += metadata }
            override fun onCueList(cues: List<*>?) { events += cues }
            override fun onVideoSizeChanged(videoSize: media.VideoSize) { events += videoSize }
        }
        val (params, later) = List(2) { PlaybackParams() }
        val (cues, metadata, cueList) = Triple(CueSet(), MetadataBundle(), listOf("cue"))
        val core = PlayerCore(PlayerCore.State(params))
        // This adapter is built before core.state is replaced, yet it is expected to deliver
        // later. So the adapter reads the core's state when invoked, not when constructed.
        val fromCore = DispatchAdapter(11, core)
        core.state = PlayerCore.State(later)
        listOf(DispatchAdapter(9, params), DispatchAdapter(10, cues), fromCore, DispatchAdapter(12, metadata), DispatchAdapter(13, cueList)).forEach { it.invoke(listener) }
        assertEquals(listOf(params, cues, later, metadata, cueList), events)
        val recorder = MetricsRecorder()
        val error = PlaybackError()
        DispatchAdapter(14, error).invoke(recorder)
        repeat(2) { DispatchAdapter(15, DecoderStats(2, 30)).invoke(recorder) }
        // A null number with an extra argument must not count frames. The totals below stay at two
        // calls' worth: 2 × 2 = 4 dropped and 2 × 30 = 60 played.
        DispatchAdapter(null, DecoderStats(5, 5), 7L).invoke(recorder)
        assertSame(error, recorder.pendingError)
        assertEquals(listOf(4, 60), listOf(recorder.droppedFrames, recorder.playedFrames))
    }

    @Test
    fun plainCallsUnregisterAcceptAndApply() {
        val (first, second) = List(2) { object : EventSubscriber<Any> {} }
        val registered = listOf(first, second, first)
        Listeners.entries = registered
        // Only the first occurrence of first is removed, and the original list keeps its three
        // entries. So a new list is assigned to Listeners.entries instead of the old one being
        // edited.
        DispatchAdapter(0, first).unregister()
        assertEquals(listOf(second, first), Listeners.entries)
        assertEquals(3, registered.size)
        val results = mutableListOf<WorkResult?>()
        val result = WorkResult()
        DispatchAdapter(0, ResultHandler { results += it }).accept(result)
        assertEquals(listOf(result), results)
        val value = object : MappedValue {}
        // A Mapper that overrides nothing hands back the same value instance.
        assertSame(value, DispatchAdapter(0, object : Mapper {}).apply(value))
    }

    @Test
    fun viewCallsCommitContentRefreshInsetsAndResult() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val field = AppCompatEditText(activity)
        val received = mutableListOf<ContentInfoCompat>()
        // Consumes the first payload by returning null and hands later ones back unconsumed, which
        // is why the second commit reports false.
        ViewCompat.setOnReceiveContentListener(field, arrayOf("image/*")) { _, payload -> received += payload; payload.takeIf { received.size > 1 } }
        val image = InputContentInfoCompat(Uri.parse("content://app/image.png"), ClipDescription("image", arrayOf("image/png")), Uri.parse("https://example.org/i"))
        val commit = DispatchAdapter(0, field)
        // Flag 1 grants read permission, so the delivered payload carries the content info in its
        // extras. With flag 0 the extras stay null, as checked below.
        assertTrue(commit.commitContent(ContentInfoWrapper(image), 1, null))
        assertFalse(commit.commitContent(ContentInfoWrapper(image), 0, null))
        received[0].run {
            assertEquals(ContentInfoCompat.SOURCE_INPUT_METHOD, source)
            assertEquals(image.contentUri, clip.getItemAt(0).uri)
            assertEquals(image.linkUri, linkUri)
            assertTrue(extras!!.getParcelable<InputContentInfo>("androidx.core.view.extra.INPUT_CONTENT_INFO") is InputContentInfo)
        }
        assertNull(received[1].extras)

        val controller = activity.dataObject
        val root = controller.rootLayout
        root.isRefreshing = true
        DispatchAdapter(0, root as ScreenHolder).onRefresh()
        assertFalse(root.isRefreshing)

        val insets = WindowInsetsCompat.Builder().setInsets(WindowInsetsCompat.Type.statusBars(), Insets.of(0, 24, 0, 0)).build()
        // The splash host must return the very insets instance it was given.
        assertSame(insets, DispatchAdapter(0, SplashHost(controller, activity)).onApplyWindowInsets(root, insets))

        DispatchAdapter(0, controller).onActivityResult(ActivityResult(android.app.Activity.RESULT_OK, null))
        assertNull(controller.shareHandler)
    }
}
