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
import c2.PlaybackInfo
import i2.w_2
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import media.PlayerEventListener
import media.TrackFormat
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import playback.DecoderStats

@RunWith(RobolectricTestRunner::class)
class TaskDispatcherTest {
    private val unset = -9223372036854775807L
    private fun run(opcode: Int, target: Any?, payload: Any?) = TaskDispatcher(opcode, target, payload).run()
    private fun player(vararg holders: c2.E_2) = c2.F_2(PlaybackInfo(V1.Timeline(), w_2(null), 0L, 0L), holders.toList())
    private fun seekMap(durationUs: Long) = object : o2.x_2 { override fun j() = durationUs; override fun f() = true }

    @Test
    fun taskOpcodes() {
        val log = mutableListOf<Any?>()
        runBlocking {
            lateinit var continuation: CancellableContinuation<Unit>
            launch(start = CoroutineStart.UNDISPATCHED) { suspendCancellableCoroutine { continuation = it }; log += "resumed" }
            run(2, continuation, coroutineContext[CoroutineDispatcher])
            log += "after run"
        }
        run(3, Y1.q_2("built"), l2.f_2 { log += it })
        val executor = androidx.room.F_2 { it.run() }.apply { tasks += Runnable { log += "next" } }
        run(4, Runnable { log += "task" }, executor)
        val token = StartStopToken("work")
        run(5, TimeLimiter { t, reason -> log += t to reason }, token)
        run(6, List(2) { ConstraintTracker.ConstraintListener { log += it } }, ConstraintTracker("met"))
        val posted = mutableListOf<Runnable>()
        val worker = i.h_2 { posted += it }
        run(7, worker, c.z_2("done"))
        assertNull(worker.result)
        posted.single().run()
        val select = e7.e_2()
        val (clause, late) = List(2) { e7.b_2() }
        run(11, select, clause)
        run(11, select, late)
        assertEquals(listOf<Any?>("resumed", "after run", "built", "task", "next", token to 3, "met", "met", "done", clause, Unit),
            log + listOf(worker.result, select.selected, select.result))
        val texts = mutableMapOf<Int, String>()
        run(12, f0.c_2((1..2).associateWith { k -> { t: String -> texts[k] = t } }), LongSparseArray<String>().apply { put(1, "Hola"); put(3, "x") })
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
        val executor = androidx.room.F_2 { it.run() }.apply { tasks += Runnable { ran += "next" }; tasks += Runnable { ran += "last" } }
        assertThrows(IllegalStateException::class.java) { run(14, executor, Runnable { error("boom") }) }
        assertThrows(IllegalStateException::class.java) { run(4, Runnable { error("boom") }, executor) }
        assertEquals(listOf("next", "last"), ran)
    }

    @Test
    fun playerOpcodes() {
        val holder = c2.E_2(V1.Timeline())
        val player = player(holder)
        val old = player.Z
        player.D = 2
        val window = V1.Timeline(mapOf("p" to 2000L))
        val info = PlaybackInfo(c2.g0_2(arrayOf(window)), w_2("p"), 5000L, 0L)
        run(8, player, c2.J_2(info, 1, true, 4, true, 3))
        assertEquals(listOf(1, true, 4, 3, old), listOf(player.D, player.F, player.E, player.G, player.Z))
        run(8, player, c2.J_2(info, 1, false, 0, false, 0))
        assertEquals(listOf(0, false, info, window, 4 to 7000L), listOf(player.D, player.F, player.Z, holder.b, player.lastDiscontinuity))
        player.a0 = 3; player.b0 = 10L; player.D = 1
        run(8, player, c2.J_2(PlaybackInfo(V1.Timeline(), w_2(null), 0L, 0L), 1, false, 0, false, 0))
        assertEquals(-1 to 0L, player.a0 to player.b0)

        val dispatcher = e2.k(Handler(Looper.getMainLooper()), c2.C_2(player))
        val recorder = MetricsRecorder()
        player.r.listeners.listeners += recorder
        player.r.o.f = w_2("period")
        run(9, dispatcher, DecoderStats(0, 0))
        run(17, dispatcher, DecoderStats(2, 30))
        assertEquals(listOf(w_2("period"), w_2("period"), 2, 30), listOf(1013, 1020).map { player.r.eventTimes[it]!!.mediaPeriodId } + listOf(recorder.droppedFrames, recorder.playedFrames))
        val events = mutableListOf<Any?>()
        run(10, A1.j(e2.G_2(dispatcher)), e2.E_2 { events += it })
        run(10, A1.j(e2.G_2(e2.k(null, c2.C_2(player)))), e2.E_2 { events += "no handler" })
        assertTrue(events.isEmpty())
        shadowOf(Looper.getMainLooper()).idle()
        val size = V1.q0_2()
        player.l.listeners += object : PlayerEventListener {
            override fun onParamsChanged(params: media.PlaybackParams?) = Unit
            override fun onCueGroup(cues: text.CueSet?) = Unit
            override fun onMetadataBundle(metadata: media.MetadataBundle?) = Unit
            override fun onCueList(cues: List<*>?) = Unit
            override fun onVideoSizeChanged(videoSize: V1.q0_2) { events += videoSize }
        }
        run(16, dispatcher, size)
        assertEquals(listOf(dispatcher, size), events)

        val manager = f2.SessionManager()
        val reference = f2.f_2(manager, "events")
        val format = TrackFormat("video/avc", null)
        run(13, reference, format)
        assertNull(reference.m)
        manager.p = 1; manager.t = Looper.getMainLooper()
        run(13, reference, format)
        (reference.m as f2.SessionManager.Session).run { assertEquals(format to Looper.getMainLooper(), this.format to looper) }
        assertEquals(setOf(reference), manager.n)

        val refreshed = mutableListOf<Triple<Long, Boolean, Boolean>>()
        val period = i2.J_2 { d, seekable, live -> refreshed += Triple(d, seekable, live) }
        run(15, period, seekMap(5000L))
        assertEquals(listOf(5000L, false, 1, true), listOf(period.L, period.M, period.N, period.H))
        run(15, period, o2.o_2(unset))
        assertEquals(listOf(5000L, true, 7), listOf(period.L, period.M, period.N))
        period.D = "icy headers"; period.R = true
        run(15, period, seekMap(8000L))
        assertEquals(listOf(unset, false, 1), listOf(period.L, period.M, period.N))
        assertEquals(listOf(Triple(5000L, true, false), Triple(5000L, false, true), Triple(unset, true, false)), refreshed)

        val view = n2.k().apply { l += c2.C_2(player) }
        val first = SurfaceTexture(1)
        run(18, view, first)
        val firstSurface = view.s!!
        assertEquals(listOf(first, firstSurface), listOf(view.r, player.videoOutput))
        run(18, view, SurfaceTexture(2))
        assertFalse(firstSurface.isValid)
        assertSame(view.s, player.videoOutput)
    }

    @Test
    fun playerOpcodesRefuseMismatchedStateAndMissingLooper() {
        val info = PlaybackInfo(c2.g0_2(arrayOf(V1.Timeline(mapOf("p" to 0L)))), w_2("p"), 0L, 0L)
        assertThrows(IllegalStateException::class.java) { run(8, player(), c2.J_2(info, 0, false, 0, false, 0)) }
        val manager = f2.SessionManager().apply { p = 1 }
        assertThrows(IllegalStateException::class.java) { run(13, f2.f_2(manager, null), TrackFormat(null, null)) }
        assertTrue(manager.n.isEmpty())
    }
}
