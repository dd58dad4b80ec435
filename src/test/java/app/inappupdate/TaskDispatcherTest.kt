/*
 * Covers TaskDispatcher, built from a number, a target and a payload, whose run() carries out one
 * operation on the target with the payload. The first two tests check coroutine, executor, work,
 * select and callback operations, including what happens when a task throws. playerOpcodes checks
 * player state updates, event dispatch, DRM pre-acquisition, progressive seek maps and surface
 * changes. The last test checks which mismatches throw. Every check reads fields back from the
 * target or from collecting callbacks.
 */
package app.inappupdate

import analytics.MetricsRecorder
import android.graphics.SurfaceTexture
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.util.LongSparseArray
import androidx.core.content.res.ResourcesCompat
import androidx.work.impl.StartStopToken
import androidx.work.impl.background.greedy.TimeLimiter
import androidx.work.impl.constraints.trackers.ConstraintTracker
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import media.PlayerEventListener
import media.Timeline
import media.VideoSize
import media.TrackFormat
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import playback.ComponentListener
import playback.DecoderStats
import playback.ExoPlayerImpl
import playback.MediaSourceHolderSnapshot
import playback.PlaybackInfo
import playback.PlaybackInfoUpdate
import playback.PlaylistTimeline
import renderer.EventDispatcher
import renderer.MediaCodecAudioRenderer
import renderer.RendererHolder
import select.OnTimeout
import select.SelectImplementation
import source.MediaPeriodId
import source.ProgressiveMediaPeriod
import source.SeekMap
import video.SphericalGLSurfaceView

@RunWith(RobolectricTestRunner::class)
class TaskDispatcherTest {
    /**
     * Named sentinel that the seek-map cases below use as an unknown duration; it equals
     * Long.MIN_VALUE + 1.
     */
    private val unset = -9223372036854775807L
    private fun run(opcode: Int, target: Any?, payload: Any?) = TaskDispatcher(opcode, target, payload).run()
    /**
     * A player starting from an empty timeline with the given holders. Operation 8 needs the
     * holder count to fit the update's timeline, as the last test shows.
     */
    private fun player(vararg holders: MediaSourceHolderSnapshot) = ExoPlayerImpl(PlaybackInfo(Timeline(), MediaPeriodId(null), 0L, 0L), holders.toList())
    private fun seekMap(durationUs: Long) = object : SeekMap { override fun getDurationUs() = durationUs; override fun isSeekable() = true }

    @Test
    fun taskOpcodes() {
        val log = mutableListOf<Any?>()
        runBlocking {
            lateinit var continuation: CancellableContinuation<Unit>
            // The undispatched start makes the coroutine reach its suspension and store the
            // continuation before run is called.
            launch(start = CoroutineStart.UNDISPATCHED) { suspendCancellableCoroutine { continuation = it }; log += "resumed" }
            // The expected log puts "resumed" before "after run". So operation 2 lets the
            // coroutine continue within this call instead of queueing it behind the rest of the
            // block.
            run(2, continuation, coroutineContext[CoroutineDispatcher])
            log += "after run"
        }
        run(3, tasks.Builder("built"), tasks.BuiltCallback { log += it })
        val executor = androidx.room.TransactionExecutor { it.run() }.apply { tasks += Runnable { log += "next" } }
        // Operation 4 runs the task and then the executor's next queued task, giving "task" and
        // then "next".
        run(4, Runnable { log += "task" }, executor)
        val token = StartStopToken("work")
        // The limiter receives the token together with reason 3.
        run(5, TimeLimiter { t, reason -> log += t to reason }, token)
        // Each of the two listeners gets the tracker's value, hence "met" twice.
        run(6, List(2) { ConstraintTracker.ConstraintListener { log += it } }, ConstraintTracker("met"))
        val posted = mutableListOf<Runnable>()
        val worker = tasks.WorkerReference { posted += it }
        // Operation 7 only posts through the worker. The result appears once the posted runnable
        // runs, as the null check shows.
        run(7, worker, tasks.TaskResult("done"))
        assertNull(worker.result)
        posted.single().run()
        val select = SelectImplementation()
        val (clause, late) = List(2) { OnTimeout() }
        run(11, select, clause)
        // A second clause for the same select is not taken: selected stays the first clause, and
        // the result is Unit.
        run(11, select, late)
        assertEquals(listOf<Any?>("resumed", "after run", "built", "task", "next", token to 3, "met", "met", "done", clause, Unit),
            log + listOf(worker.result, select.selected, select.result))
        val texts = mutableMapOf<Int, String>()
        // Only key 1 is in both the array and the callback map. Key 3 has no callback and key 2
        // has no text, so a single entry is written.
        run(12, translation.ContentCaptureManager((1..2).associateWith { k -> { t: String -> texts[k] = t } }), LongSparseArray<String>().apply { put(1, "Hola"); put(3, "x") })
        assertEquals(mapOf(1 to "Hola"), texts)
        val typeface = Typeface.create("serif", Typeface.BOLD)
        run(19, object : ResourcesCompat.FontCallback() {
            override fun onFontRetrieved(t: Typeface) { log += t }
            override fun onFontRetrievalFailed(reason: Int) {}
        }, typeface)
        assertSame(typeface, log.last())
    }

    @Test
    fun taskOpcodesScheduleTheNextTaskWhenOneThrows() {
        val ran = mutableListOf<String>()
        val executor = androidx.room.TransactionExecutor { it.run() }.apply { tasks += Runnable { ran += "next" }; tasks += Runnable { ran += "last" } }
        // Both operations let the exception reach the caller yet still move on to the executor's
        // next queued task, so "next" and then "last" run.
        assertThrows(IllegalStateException::class.java) { run(14, executor, Runnable { error("boom") }) }
        assertThrows(IllegalStateException::class.java) { run(4, Runnable { error("boom") }, executor) }
        assertEquals(listOf("next", "last"), ran)
    }

    @Test
    fun playerOpcodes() {
        val holder = MediaSourceHolderSnapshot(Timeline())
        val player = player(holder)
        val old = player.playbackInfo
        player.pendingOperationAcks = 2
        val window = Timeline(mapOf("p" to 2000L))
        val info = PlaybackInfo(PlaylistTimeline(arrayOf(window)), MediaPeriodId("p"), 5000L, 0L)
        // With two acks pending, this update uses one and only records the discontinuity and
        // reason fields. playbackInfo stays old until the count reaches 0.
        run(8, player, PlaybackInfoUpdate(info, 1, true, 4, true, 3))
        assertEquals(listOf(1, true, 4, 3, old), with(player) { listOf(pendingOperationAcks, pendingDiscontinuity, pendingDiscontinuityReason, pendingPlayWhenReadyChangeReason, playbackInfo) })
        run(8, player, PlaybackInfoUpdate(info, 1, false, 0, false, 0))
        // The second update brings the count to 0, applies info and copies its window into the
        // holder. It also reports the pending discontinuity: reason 4 at 7000, which is 5000 plus
        // the 2000 given for "p".
        assertEquals(listOf(0, false, info, window, 4 to 7000L), with(player) { listOf(pendingOperationAcks, pendingDiscontinuity, playbackInfo, holder.timeline, lastDiscontinuity) })
        player.maskingWindowIndex = 3; player.maskingWindowPositionMs = 10L; player.pendingOperationAcks = 1
        run(8, player, PlaybackInfoUpdate(PlaybackInfo(Timeline(), MediaPeriodId(null), 0L, 0L), 1, false, 0, false, 0))
        // Once no acks remain, an empty timeline resets the masking index to -1 and the position
        // to 0.
        assertEquals(-1 to 0L, player.maskingWindowIndex to player.maskingWindowPositionMs)

        val dispatcher = EventDispatcher(Handler(Looper.getMainLooper()), ComponentListener(player))
        val recorder = MetricsRecorder()
        player.analyticsCollector.listeners.listeners += recorder
        player.analyticsCollector.mediaPeriodQueueTracker.readingMediaPeriod = MediaPeriodId("period")
        run(9, dispatcher, DecoderStats(0, 0))
        run(17, dispatcher, DecoderStats(2, 30))
        // 1013 and 1020 are the keys under which the collector stores the two events' times. Both
        // carry the reading period set above.
        assertEquals(listOf(MediaPeriodId("period"), MediaPeriodId("period"), 2, 30), listOf(1013, 1020).map { player.analyticsCollector.eventTimes[it]!!.mediaPeriodId } + listOf(recorder.droppedFrames, recorder.playedFrames))
        val events = mutableListOf<Any?>()
        run(10, RendererHolder(MediaCodecAudioRenderer(dispatcher)), renderer.DispatcherCall { events += it })
        run(10, RendererHolder(MediaCodecAudioRenderer(EventDispatcher(null, ComponentListener(player)))), renderer.DispatcherCall { events += "no handler" })
        // Operation 10 posts to the dispatcher's handler, so nothing arrives before the looper
        // runs. A dispatcher without a handler never delivers; only the first call shows up after
        // idling.
        assertTrue(events.isEmpty())
        shadowOf(Looper.getMainLooper()).idle()
        val size = VideoSize()
        player.listeners.listeners += object : PlayerEventListener {
            override fun onParamsChanged(params: media.PlaybackParams?) = Unit
            override fun onCueGroup(cues: text.CueSet?) = Unit
            override fun onMetadataBundle(metadata: media.MetadataBundle?) = Unit
            override fun onCueList(cues: List<*>?) = Unit
            override fun onVideoSizeChanged(videoSize: VideoSize) { events += videoSize }
        }
        run(16, dispatcher, size)
        assertEquals(listOf(dispatcher, size), events)

        val manager = drm.DrmSessionManager()
        val reference = drm.PreacquiredSessionReference(manager, "events")
        val format = TrackFormat("video/avc", null)
        run(13, reference, format)
        assertNull(reference.session)
        manager.prepareCallsCount = 1; manager.playbackLooper = Looper.getMainLooper()
        // Pre-acquisition needs a prepared manager and a playback looper. Without them, the first
        // call left the session null.
        run(13, reference, format)
        (reference.session as drm.DrmSessionManager.Session).run { assertEquals(format to Looper.getMainLooper(), this.format to looper) }
        assertEquals(setOf(reference), manager.preacquiredSessionReferences)

        val refreshed = mutableListOf<Triple<Long, Boolean, Boolean>>()
        val period = ProgressiveMediaPeriod { d, seekable, live -> refreshed += Triple(d, seekable, live) }
        run(15, period, seekMap(5000L))
        // A seekable map of 5000 sets the duration and prepares the period. The callback receives
        // (5000, true, false).
        assertEquals(listOf(5000L, false, 1, true), with(period) { listOf(durationUs, isLive, dataType, prepared) })
        run(15, period, SeekMap.Unseekable(unset))
        assertEquals(listOf(5000L, true, 7), with(period) { listOf(durationUs, isLive, dataType) })
        period.icyHeaders = "icy headers"; period.isLengthKnown = true
        run(15, period, seekMap(8000L))
        // With icy headers and a known length, the duration becomes unset and the callback reports
        // a seekable period.
        assertEquals(listOf(unset, false, 1), with(period) { listOf(durationUs, isLive, dataType) })
        assertEquals(listOf(Triple(5000L, true, false), Triple(5000L, false, true), Triple(unset, true, false)), refreshed)

        val view = SphericalGLSurfaceView().apply { videoSurfaceListeners += ComponentListener(player) }
        val first = SurfaceTexture(1)
        run(18, view, first)
        val firstSurface = view.surface!!
        assertEquals(listOf(first, firstSurface), listOf(view.surfaceTexture, player.videoOutput))
        run(18, view, SurfaceTexture(2))
        // A new texture releases the previous surface and hands the player the new one.
        assertFalse(firstSurface.isValid)
        assertSame(view.surface, player.videoOutput)
    }

    @Test
    fun playerOpcodesRefuseMismatchedStateAndMissingLooper() {
        val info = PlaybackInfo(PlaylistTimeline(arrayOf(Timeline(mapOf("p" to 0L)))), MediaPeriodId("p"), 0L, 0L)
        // A player with no holders rejects an update whose timeline has one window.
        assertThrows(IllegalStateException::class.java) { run(8, player(), PlaybackInfoUpdate(info, 0, false, 0, false, 0)) }
        val manager = drm.DrmSessionManager().apply { prepareCallsCount = 1 }
        assertThrows(IllegalStateException::class.java) { run(13, drm.PreacquiredSessionReference(manager, null), TrackFormat(null, null)) }
        // The failed acquisition leaves no reference registered with the manager.
        assertTrue(manager.preacquiredSessionReferences.isEmpty())
    }
}
