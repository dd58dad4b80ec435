/*
 * Runs one of many unrelated deferred actions, chosen by the opcode fixed at construction, with
 * target and payload cast inside run() to the types that branch needs. The actions include handing
 * web view loading to a service, hiding native UI components named in a JSON array, resuming
 * coroutines and select clauses, advancing executors, applying batched player updates, refreshing
 * a media period's seek map, preacquiring DRM sessions, swapping a video surface, delivering fonts
 * and opening a channel activity by class name. The instance holds only its three vals and keeps
 * no state between runs. A target or payload of the wrong type fails at its cast when run() is
 * called, not when the task is built.
 */
package app.inappupdate

import android.content.Intent
import android.graphics.SurfaceTexture
import android.graphics.Typeface
import android.os.Bundle
import android.util.LongSparseArray
import android.view.Surface

import androidx.core.content.res.ResourcesCompat
import androidx.room.TransactionExecutor

import androidx.work.impl.StartStopToken
import androidx.work.impl.background.greedy.TimeLimiter
import androidx.work.impl.constraints.trackers.ConstraintTracker

import analytics.AudioDisabledEvent

import app.compat.DispatchAdapter

import com.web2native.MainActivity

import drm.PreacquiredSessionReference

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.ExperimentalCoroutinesApi

import media.TrackFormat
import media.VideoSize

import org.json.JSONArray

import playback.DecoderStats
import playback.ExoPlayerImpl
import playback.PlaybackInfoUpdate
import playback.PlaylistTimeline
import playback.VideoSizeChangedEvent

import renderer.DispatcherCall
import renderer.EventDispatcher
import renderer.MediaCodecAudioRenderer
import renderer.PostedCall
import renderer.RendererHolder

import select.OnTimeout
import select.SelectImplementation
import select.SelectInstance

import source.ForwardingSeekMap
import source.MediaPeriodId
import source.ProgressiveMediaPeriod
import source.SeekMap

import tasks.Builder
import tasks.BuiltCallback
import tasks.ResultDelivery
import tasks.TaskResult
import tasks.WorkerReference

import translation.ContentCaptureManager
import translation.ViewTranslation

import util.Assertions

import video.SphericalGLSurfaceView

/**
 * Nothing is checked at construction, and an opcode outside 0 to 19, including a negative one, is
 * not rejected: it selects the else branch.
 */
public class TaskDispatcher(public val opcode: Int, public val target: Any?, public val payload: Any?) : Runnable {

  override fun run() {
    when (opcode) {
      // Hands web view loading to WebViewService only when the service is enabled in config, the
      // app is not in offline mode and the splash is still visible.
      0 -> {
        val mainActivity = target as MainActivity
        val bundle = payload as Bundle
        // Prevent multiple offload attempts
        val configs =
                mainActivity.dataObject.getAppConfig().webViewService
        // The comparison with true turns a null config, null settings or a null flag into false,
        // so a missing service entry disables the hand-off.
        val enabled = configs?.serviceSettings?.enabled == true
        if (!enabled) return
        // This branch sets isOfflineMode to true further down, so a second run returns here, and
        // that is what limits the hand-off to one attempt.
        if (mainActivity.dataObject.isOfflineMode || !mainActivity.dataObject.isSplashVisible) return
        val serviceIntent = Intent(mainActivity, WebViewService::class.java)
        serviceIntent.action = "start_web_view_service"
        serviceIntent.putExtra("bundle", bundle)
        // Optionally pass the current URL if available
        if (mainActivity.dataObject.webView?.url != null) {
          val url = mainActivity.dataObject.webView?.url
          serviceIntent.putExtra("url", url)
        }
        mainActivity.startService(serviceIntent)
        // Stop the web view
        mainActivity.dataObject.isOfflineMode = true
        // The offline flag is set before loading stops, so another run of this task sees it and
        // returns early.
        mainActivity.dataObject.webView?.stopLoading()
        return
      }

      // Rebuilds historyStack from a JSON array of component names, with one url entry for the
      // current page and then one hide entry per name, and schedules each matching component's
      // stop method on the UI thread.
      1 -> {
        val inAppUpdateViewModel = target as InAppUpdateViewModel
        val navArray = payload as JSONArray
        val component = inAppUpdateViewModel.controller
        val act = inAppUpdateViewModel.activity

        // Clear the existing list first
        component.historyStack.clear()

        // Record the current page URL
        if (navArray.length() > 0) {
          // After the clear above, removing matching entries before each add keeps at most one url
          // entry and one hide entry per lowercased name. A name repeated in the array therefore
          // adds no second entry, but its stop is still scheduled again.
          component.historyStack.removeIf { it.containsKey("url") }
          // Calling toString() on a null URL gives the text "null", so an entry is still added
          // when the web view or its URL is absent.
          component.historyStack.add(mapOf("url" to component.webView?.url.toString()))
        }

        // Record each component to hide, then hide it
        for (i in 0 until navArray.length()) {
          val nativeComponentKey = navArray.getString(i)
          // Matching ignores case: "Header" and "HEADER" both reach the header branch. A name that
          // matches no branch is recorded in historyStack but hides nothing.
          val componentKey = nativeComponentKey.lowercase()
          component.historyStack.removeIf { it["hide"] == componentKey }
          component.historyStack.add(mapOf("hide" to nativeComponentKey.lowercase()))
          when (nativeComponentKey.lowercase()) {
            "secondary_navigation" -> {
              val secondaryNavigationConfigs =
                      component.getAppConfig()?.secondaryNavigation
              val configs = secondaryNavigationConfigs?.navigationData?.items
              if (secondaryNavigationConfigs != null && configs != null) {
                // The flag is cleared on this thread before the stop is handed to runOnUiThread,
                // so it is already false when the stop runs.
                component.isReady = false
                // runOnUiThread runs the stop at once when called on the UI thread and otherwise
                // posts it there, since view changes must happen on that thread.
                act.runOnUiThread { inAppUpdateViewModel.stopSecondaryNavigation() }
              }
            }

            "admob" -> {
              val admobConfigs =
                      component.getAppConfig()?.admob
              val adUnits = admobConfigs?.adUnits
              // A non-null bottomContainer alone is enough to trigger the stop. Otherwise the
              // admob config, its ad units and topContainer must all be present.
              if ((admobConfigs != null && adUnits != null && component.topContainer != null) || component.bottomContainer != null) {
                component.isVisible = false
                act.runOnUiThread { inAppUpdateViewModel.stopAdMobAdMan() }
              }
            }

            "floating_button" -> {
              val floatingButtonConfigs =
                      component.getAppConfig()?.floatingButton
              if (floatingButtonConfigs != null) {
                act.runOnUiThread { inAppUpdateViewModel.stopFloatingButton() }
              }
            }

            "connect" -> {
              val connectConfig =
                      component.getAppConfig()?.connect
              val enabled = connectConfig?.connectSettings?.enabled == true
              if (enabled) {
                component.isLoaded = false
                act.runOnUiThread { inAppUpdateViewModel.stopConnect() }
              }
            }

            "bottom_navigation" -> {
              val navItems =
                      component.getAppConfig()?.bottomNavigation?.navItems?.size ?: 0
              if (navItems > 0) {
                component.isActive = false
                act.runOnUiThread { inAppUpdateViewModel.stopBottomNavigation() }
              }
            }

            "advanced_bottom_navigation" -> {
              if (component.advancedBottomNavigation != null) {
                component.isRunning = false
                act.runOnUiThread { inAppUpdateViewModel.stopAdvancedBottomNavigation() }
              }
            }

            "header" -> {
              // The header and floating action menu branches test only a handler field, with no
              // config lookup and no flag change.
              if (component.contactHandler != null) {
                act.runOnUiThread { inAppUpdateViewModel.stopHeader() }
              }
            }

            "floating_action_menu" -> {
              if (component.fullscreenHandler != null) {
                act.runOnUiThread { inAppUpdateViewModel.stopFloatingActionMenu() }
              }
            }

            "metads" -> {
              val metadsConfig =
                      component.getAppConfig()?.metaAds
              val adSettings = metadsConfig?.adSettings
              val metadsVisible = metadsConfig != null && adSettings != null && adSettings.enabled == true
              // A non-null secondaryContainer alone triggers the stop. Otherwise ads must be
              // enabled and primaryContainer must be present.
              if ((metadsVisible && component.primaryContainer != null) || component.secondaryContainer != null) {
                act.runOnUiThread { inAppUpdateViewModel.stopMetadsAd() }
              }
            }
          }
        }
        return
      }

      // The with block brings the continuation into scope as the receiver for resumeUndispatched,
      // which resumes it with Unit on the current thread instead of calling dispatcher's dispatch.
      2 -> {
        @Suppress("UNCHECKED_CAST")
        val continuation = target as CancellableContinuation<Unit>
        val dispatcher = payload as CoroutineDispatcher
        @OptIn(ExperimentalCoroutinesApi::class)
        with(continuation) { dispatcher.resumeUndispatched(Unit) }
        return
      }

      // build() runs on whichever thread runs this task. If it throws, the exception propagates
      // and the callback is not called.
      3 -> {
        val builder = target as Builder
        val callback = payload as BuiltCallback
        callback.onBuilt(builder.build())
        return
      }

      4 -> {
        val runnable = target as Runnable
        val executor = payload as TransactionExecutor
        // The finally block runs executor.scheduleNext() even when the runnable throws, and the
        // exception still propagates.
        try {
          runnable.run()
        } finally {
          executor.scheduleNext()
        }
        return
      }

      5 -> TimeLimiter.stopTimedOutWork(target as TimeLimiter, payload as StartStopToken)
      6 -> ConstraintTracker.notifyListeners(target as List<*>, payload as ConstraintTracker)
      // The result is wrapped with its worker reference and posted through the reference's poster,
      // so delivery happens wherever that poster runs rather than on this thread.
      7 -> {
        val workerRef = target as WorkerReference
        val res = payload as TaskResult
        workerRef.poster.post(ResultDelivery(res, workerRef))
        return
      }

      8 -> {
        val player = target as ExoPlayerImpl
        val value = payload as PlaybackInfoUpdate
        // pendingOperationAcks counts pending updates, and the state below is applied only when it
        // drops to exactly 0. The pending discontinuity and play-when-ready reason are latched
        // meanwhile, so a flag set by an earlier update survives until then.
        player.pendingOperationAcks -= value.operationAcks
        // Example: with 3 pending and an update acking 2, the count becomes 1 and only the flags
        // are latched. The next update acking 1 brings the count to 0 and applies that update's
        // playbackInfo.
        val pendingOperationAcks = player.pendingOperationAcks
        if (value.positionDiscontinuity) {
          player.pendingDiscontinuityReason = value.discontinuityReason
          player.pendingDiscontinuity = true
        }
        if (value.hasPlayWhenReadyChangeReason) {
          player.pendingPlayWhenReadyChangeReason = value.playWhenReadyChangeReason
        }
        if (pendingOperationAcks == 0) {
          var timeline = value.playbackInfo.timeline
          // Going from a non-empty to an empty timeline resets the masking window index to -1 and
          // its position to 0.
          if (!player.playbackInfo.timeline.isEmpty() && timeline.isEmpty()) {
            player.maskingWindowIndex = -1
            player.maskingWindowPositionMs = 0L
          }
          if (!timeline.isEmpty()) {
            val timelines =
                    (timeline as PlaylistTimeline).timelines.asList()
            // Fails unless there is one timeline per media source holder, since they are paired
            // by index.
            Assertions.checkState(timelines.size == player.mediaSourceHolderSnapshots.size)
            for (i in timelines.indices) {
              // Each holder receives the timeline at its own index and loses its previous one.
              player.mediaSourceHolderSnapshots[i].timeline = timelines[i]
            }
          }
          // If no discontinuity is applied below, these three values are passed on as they are,
          // with the period id null and the position at -9223372036854775807L.
          var positionDiscontinuity = false
          var newPlayingPeriodId: Any? = null
          var newPlayingPeriodPosition = -9223372036854775807L
          if (player.pendingDiscontinuity) {
            val info = value.playbackInfo
            // A discontinuity counts only when the period changed or the start position differs
            // from the current position. A latched flag with identical values reports no
            // discontinuity.
            positionDiscontinuity = info.periodId != player.playbackInfo.periodId || info.discontinuityStartPositionUs != player.playbackInfo.positionUs
            if (positionDiscontinuity) {
              // For an empty timeline or an ad period, the raw start position is used and the
              // period id stays null, so no period lookup is made.
              if (timeline.isEmpty() || info.periodId.isAd()) newPlayingPeriodPosition = info.discontinuityStartPositionUs
              else {
                newPlayingPeriodId = info.periodId.periodUid
                val period = player.period
                timeline.getPeriodByUid(newPlayingPeriodId, period)
                // getPeriodByUid fills the shared period for the new id first. Example: a start of
                // 5000 and a position in the window of 2000 give 7000.
                newPlayingPeriodPosition = info.discontinuityStartPositionUs + period.positionInWindowUs
              }
            }
          }
          // The pending discontinuity is cleared once used, so the next batch starts fresh.
          player.pendingDiscontinuity = false
          // The third argument is fixed at 1. The latched reasons are passed as they stand, so
          // they can come from an earlier update in the batch.
          player.updatePlaybackInfo(value.playbackInfo, 1, player.pendingPlayWhenReadyChangeReason, positionDiscontinuity, player.pendingDiscontinuityReason, newPlayingPeriodPosition)
        }
        return
      }

      9 -> {
        val eventDispatcher = target as EventDispatcher
        synchronized(payload as DecoderStats) {}
        val analyticsCollector = eventDispatcher.listener.player.analyticsCollector
        // The event time is computed against the reading media period. The cast throws when that
        // period is not a MediaPeriodId.
        analyticsCollector.sendEvent(analyticsCollector.generateEventTime(analyticsCollector.mediaPeriodQueueTracker.readingMediaPeriod as MediaPeriodId), 1013, AudioDisabledEvent(0))
        return
      }

      10 -> {
        val holder = target as RendererHolder
        val call = payload as DispatcherCall
        // The cast throws unless the holder's renderer is a MediaCodecAudioRenderer.
        val eventDispatcher =
                (holder.renderer as MediaCodecAudioRenderer).eventDispatcher
        // With no handler on the renderer's event dispatcher, the call is dropped. Otherwise it is
        // posted with 3 and runs on that handler's thread.
        if (eventDispatcher.handler != null) {
          val handler = eventDispatcher.handler
          if (handler != null) {
            handler.post(PostedCall(eventDispatcher, call, 3))
          }
        }
        return
      }

      11 -> {
        val select = target as SelectInstance
        val clause = payload as OnTimeout
        (select as SelectImplementation).trySelect(clause, Unit)
        return
      }

      12 -> ViewTranslation.doTranslation(target as ContentCaptureManager, payload as LongSparseArray<*>)
      13 -> {
        val reference = target as PreacquiredSessionReference
        val format = payload as TrackFormat
        val manager = reference.sessionManager
        // Nothing happens while no prepare call is counted or the reference is released. Otherwise
        // a session is acquired and this reference is added to the manager's references.
        if (manager.prepareCallsCount != 0) {
          if (!reference.isReleased) {
            val looper = manager.playbackLooper
            // Throws IllegalStateException when the looper is null rather than passing null on.
            checkNotNull(looper)
            // The session is stored on the reference before the reference is registered with the
            // manager.
            reference.session = manager.acquireSession(looper, reference.eventDispatcher, format, false)
            manager.preacquiredSessionReferences.add(reference)
          }
        }
        return
      }

      // Same as opcode 4 with target and payload swapped: scheduleNext runs in the finally block
      // even when the runnable throws.
      14 -> {
        val executor = target as TransactionExecutor
        val runnable = payload as Runnable
        try {
          runnable.run()
        } finally {
          executor.scheduleNext()
        }
      }

      15 -> {
        val mediaPeriod = target as ProgressiveMediaPeriod
        val seekMap = payload as SeekMap
        // The period takes the new seek map only when it has no ICY headers.
        mediaPeriod.seekMap = if (mediaPeriod.icyHeaders == null) seekMap else SeekMap.Unseekable(-9223372036854775807L)
        // When the new seek map's duration is unset but the period's is not, the seek map is
        // wrapped before the duration is read from it.
        if (seekMap.getDurationUs() == -9223372036854775807L && mediaPeriod.durationUs != -9223372036854775807L) {
          mediaPeriod.seekMap = ForwardingSeekMap(mediaPeriod, mediaPeriod.seekMap)
        }
        mediaPeriod.durationUs = mediaPeriod.seekMap.getDurationUs()
        // isLive needs both an unknown length and a value of -9223372036854775807L from the new
        // seek map itself. The stored map, which may be wrapped or replaced, is not consulted
        // here.
        mediaPeriod.isLive = !mediaPeriod.isLengthKnown && seekMap.getDurationUs() == -9223372036854775807L
        mediaPeriod.dataType = if (mediaPeriod.isLive) 7 else 1
        // Seekability is read from the new seek map even when the period stored an Unseekable map
        // because of ICY headers.
        mediaPeriod.listener.onSourceInfoRefreshed(mediaPeriod.durationUs, seekMap.isSeekable(), mediaPeriod.isLive)
        // Preparation finishes only once. Later seek map updates only refresh the source info.
        if (!mediaPeriod.prepared) {
          mediaPeriod.maybeFinishPrepare()
        }
        return
      }

      16 -> {
        val eventDispatcher = target as EventDispatcher
        val videoSize = payload as VideoSize
        // The size goes to every listener through event 25, with no analytics event time.
        eventDispatcher.listener.player.listeners.sendEvent(25, VideoSizeChangedEvent(videoSize))
        return
      }

      17 -> {
        val eventDispatcher = target as EventDispatcher
        val counters = payload as DecoderStats
        synchronized(counters) {}
        val analyticsCollector = eventDispatcher.listener.player.analyticsCollector
        val eventTime = analyticsCollector.generateEventTime(analyticsCollector.mediaPeriodQueueTracker.readingMediaPeriod as MediaPeriodId)
        // One event time serves both the event and the adapter, which is built from it, the
        // counters and 15.
        analyticsCollector.sendEvent(eventTime, 1020, DispatchAdapter(eventTime, counters, 15))
        return
      }

      18 -> {
        val view = target as SphericalGLSurfaceView
        val surfaceTexture: SurfaceTexture = payload as SurfaceTexture
        val oldSurfaceTexture = view.surfaceTexture
        val oldSurface = view.surface
        // The Surface is created on the texture passed in, so each later frame that the texture
        // receives reaches the players.
        val theSurface = Surface(surfaceTexture)
        view.surfaceTexture = surfaceTexture
        view.surface = theSurface
        val listeners = view.videoSurfaceListeners
        for (listener in listeners) {
          // Every listener's player gets the new surface before the old texture and surface are
          // released, so no player is left pointing at a released surface.
          listener.player.setVideoOutputInternal(theSurface)
        }
        // Both old objects are null on the first swap, hence the safe calls.
        oldSurfaceTexture?.release()
        oldSurface?.release()
        return
      }

      19 -> {
        val callback = target as ResourcesCompat.FontCallback
        val typeface = payload as Typeface
        // The typeface is delivered on whichever thread runs this task.
        callback.onFontRetrieved(typeface)
        return
      }

      else -> {
        // The else branch expects a MainWebController target and a channel URL String as payload.
        // The casts run outside the try, so a mismatch here still throws.
        val webController = target as MainWebController
        val channelUrl = payload as String
        try {
          // Class.forName looks the activity class up by name at runtime. When it is absent,
          // ClassNotFoundException is caught below.
          val intent = Intent(webController.context, Class.forName("com.web2native.feature_send_bird.SendBirdChannelActivity"))
          intent.putExtra("KEY_CHANNEL_URL", channelUrl)
          // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when the controller's context is not
          // an Activity.
          intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
          webController.context.startActivity(intent)
        } catch (e: Exception) {
          // Any exception from the lookup or the start is only printed, so run() returns normally.
          e.printStackTrace()
        }
        return
      }
    }
  }
}
