package app.inappupdate

import android.content.Intent
import android.graphics.SurfaceTexture
import android.graphics.Typeface
import android.os.Bundle
import android.util.LongSparseArray
import android.view.Surface

import androidx.core.content.res.ResourcesCompat

import androidx.work.impl.StartStopToken
import androidx.work.impl.background.greedy.TimeLimiter
import androidx.work.impl.constraints.trackers.ConstraintTracker

import com.web2native.MainActivity

import java.util.concurrent.CopyOnWriteArrayList

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.ExperimentalCoroutinesApi

import org.json.JSONArray

/**
 * Runs one action chosen by opcode. Target and payload are cast per branch, so a mismatched pair
 * throws ClassCastException. Any opcode outside 0 to 19 falls to the else branch.
 */
public class TaskDispatcher(public val opcode: Int, public val target: Any?, public val payload: Any?) : Runnable {

  override fun run() {
    when (opcode) {
      0 -> {
        val mainActivity = target as MainActivity
        val bundle = payload as Bundle
        // Prevent multiple offload attempts
        val configs =
                mainActivity.dataObject.getAppConfig().webViewService
        val enabled = configs?.serviceSettings?.enabled == true
        if (!enabled) return
        if (mainActivity.dataObject.isOfflineMode || !mainActivity.dataObject.isSplashVisible) return
        mainActivity.dataObject.webView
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
        mainActivity.dataObject.webView?.stopLoading()
        return
      }

      1 -> {
        val inAppUpdateViewModel = target as InAppUpdateViewModel
        val navArray = payload as JSONArray
        val component = inAppUpdateViewModel.controller
        val act = inAppUpdateViewModel.activity

        // Clear the existing list first
        component.historyStack.clear()

        // Record the current page URL
        if (navArray.length() > 0) {
          component.historyStack.removeIf { it.containsKey("url") }
          // An empty array leaves the history empty. The URL is stored via toString, so a missing
          // web view or URL is recorded as the text "null".
          component.historyStack.add(mapOf("url" to component.webView?.url.toString()))
        }

        // Record each component to hide, then hide it
        for (i in 0 until navArray.length()) {
          val nativeComponentKey = navArray.getString(i)
          // Keys match case-insensitively. The matching hide entry is removed before adding, so
          // each key appears at most once even if the array repeats it. Unrecognised keys are
          // still recorded but hide nothing.
          val componentKey = nativeComponentKey.lowercase()
          component.historyStack.removeIf { it["hide"] == componentKey }
          component.historyStack.add(mapOf("hide" to nativeComponentKey.lowercase()))
          when (nativeComponentKey.lowercase()) {
            "secondary_navigation" -> {
              val secondaryNavigationConfigs =
                      component.getAppConfig()?.secondaryNavigation
              val configs = secondaryNavigationConfigs?.navigationData?.items
              if (secondaryNavigationConfigs != null && configs != null) {
                // The flag changes at once on the calling thread, while the view work is posted to
                // the UI thread and runs later.
                component.isReady = false
                act.runOnUiThread { inAppUpdateViewModel.stopSecondaryNavigation() }
              }
            }

            "admob" -> {
              val admonConfigs =
                      component.getAppConfig()?.admob
              val admobAdmobNativeConfigs = admonConfigs?.adUnits
              // By the grouping, a non-null bottomContainer alone is enough to stop, whatever the
              // ad config.
              if ((admonConfigs != null && admobAdmobNativeConfigs != null && component.topContainer != null) || component.bottomContainer != null) {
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
              // A missing config or an empty item list counts as zero and leaves the navigation in
              // place.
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
              val metadsConfigs = metadsConfig?.adSettings
              val metmetadsVisible = metadsConfig != null && metadsConfigs != null && metadsConfigs.enabled == true
              // Likewise, a non-null secondaryContainer alone is enough to stop here.
              if ((metmetadsVisible && component.primaryContainer != null) || component.secondaryContainer != null) {
                act.runOnUiThread { inAppUpdateViewModel.stopMetadsAd() }
              }
            }
          }
        }
        return
      }

      2 -> {
        @Suppress("UNCHECKED_CAST")
        val continuation = target as CancellableContinuation<Unit>
        val dispatcher = payload as CoroutineDispatcher
        @OptIn(ExperimentalCoroutinesApi::class)
        with(continuation) { dispatcher.resumeUndispatched(Unit) }
        return
      }

      3 -> {
        val builder = target as Y1.q_2
        val downloadCallback = payload as l2.f_2
        downloadCallback.a(builder.d())
        return
      }

      4 -> {
        val runnable = target as Runnable
        val token = payload as androidx.room.F_2
        // The finally block runs token.a() even when the runnable throws, and the exception still
        // propagates.
        try {
          runnable.run()
        } finally {
          token.a()
        }
        return
      }

      5 -> TimeLimiter.a(target as TimeLimiter, payload as StartStopToken)
      6 -> ConstraintTracker.a(target as List<*>, payload as ConstraintTracker)
      7 -> {
        val workerRef = target as i.h_2
        val res = payload as c.z_2
        workerRef.l.a(c.e_2(res, workerRef))
        return
      }

      8 -> {
        val player = target as c2.F_2
        val value = payload as c2.J_2
        // D counts pending updates, and the state below is applied only when it drops to exactly
        // 0. E, F and G are latched meanwhile, so a flag set by an earlier update survives until
        // then.
        player.D -= value.c
        val minorType = player.D
        if (value.d) {
          player.E = value.e
          player.F = true
        }
        if (value.f) {
          player.G = value.g
        }
        if (minorType == 0) {
          var timeline = value.b.a
          // Going from a non-empty to an empty timeline resets a0 to -1 and b0 to 0.
          if (!player.Z.a.p() && timeline.p()) {
            player.a0 = -1
            player.b0 = 0L
          }
          if (!timeline.p()) {
            val timelines =
                    (timeline as c2.g0_2).s.asList()
            // Fails unless there is one timeline per element of o, since they are paired by index.
            Y1.a_2.i(timelines.size == player.o.size)
            for (i in timelines.indices) {
              (player.o[i] as c2.E_2).b = timelines[i]
            }
          }
          var positionDiscontinuity = false
          var newPlayingPeriodId: Any? = null
          // Stays at this value unless a discontinuity position is computed below.
          var newPlayingPeriodPosition = -9223372036854775807L
          if (player.F) {
            positionDiscontinuity = value.b.b != player.Z.b || value.b.d != player.Z.r
            if (positionDiscontinuity) {
              if (timeline.p() || value.b.b.b()) newPlayingPeriodPosition = value.b.d
              else {
                newPlayingPeriodId = value.b.b.a
                val period = player.n
                timeline.g(newPlayingPeriodId, period)
                // g fills the shared period for the new id first. Example: d = 5000 and p = 2000
                // give 7000.
                newPlayingPeriodPosition = value.b.d + period.p
              }
            }
          }
          // F is cleared once used, so the next batch starts fresh.
          player.F = false
          player.H(value.b, 1, player.G, positionDiscontinuity, player.E, newPlayingPeriodPosition)
        }
        return
      }

      9 -> {
        val eventDispatcher = target as e2.k
        // Entering and leaving the lock waits for any thread holding it before the event is built.
        synchronized(payload as c2.h_2) {}
        val analyticsCollector = eventDispatcher.b.l.r
        analyticsCollector.L(analyticsCollector.I(analyticsCollector.o.f as i2.w_2), 1013, d2.b_2(0))
        return
      }

      10 -> {
        val vibrator = target as A1.j
        val listener = payload as e2.E_2
        val vibrationInfo =
                (vibrator.m as e2.G_2).R0
        if (vibrationInfo.a != null) {
          val handler = vibrationInfo.a
          if (handler != null) {
            handler.post(e2.j(vibrationInfo, listener, 3))
          }
        }
        return
      }

      11 -> {
        val resumeTarget = target as e7.f_2
        val value = payload as e7.b_2
        (resumeTarget as e7.e_2).g(value, Unit)
        return
      }

      12 -> a.a_2.o(target as f0.c_2, payload as LongSparseArray<*>)
      13 -> {
        val reference = target as f2.f_2
        val value = payload as V1.s_2
        // Nothing happens while o.p is 0 or n is set. Otherwise m is assigned and this reference
        // is added to o.n.
        if (reference.o.p != 0) {
          if (!reference.n) {
            val looper = reference.o.t
            // Throws IllegalStateException when t is null rather than passing null to g.
            checkNotNull(looper)
            reference.m = reference.o.g(looper, reference.l, value, false)
            reference.o.n.add(reference)
          }
        }
        return
      }

      14 -> {
        val executor = target as androidx.room.F_2
        val yourRunnable = payload as Runnable
        try {
          yourRunnable.run()
        } finally {
          executor.a()
        }
      }

      15 -> {
        val mediaPeriod = target as i2.J_2
        val newLocalManifest = payload as o2.x_2
        // K takes the new manifest only when D is null.
        mediaPeriod.K = if (mediaPeriod.D == null) newLocalManifest else o2.o_2(-9223372036854775807L)
        // When the new manifest's j() equals this value but L does not, K is wrapped before L is
        // read from it.
        if (newLocalManifest.j() == -9223372036854775807L && mediaPeriod.L != -9223372036854775807L) {
          mediaPeriod.K = i2.F_2(mediaPeriod, mediaPeriod.K)
        }
        mediaPeriod.L = mediaPeriod.K.j()
        mediaPeriod.M = !mediaPeriod.R && newLocalManifest.j() == -9223372036854775807L
        mediaPeriod.N = if (mediaPeriod.M) 7 else 1
        mediaPeriod.r.t(mediaPeriod.L, newLocalManifest.f(), mediaPeriod.M)
        if (!mediaPeriod.H) {
          mediaPeriod.x()
        }
        return
      }

      16 -> {
        val eventDispatcher = target as e2.k
        val repeatMode = payload as V1.q0_2
        eventDispatcher.b.l.l.e(25, c2.A_2(repeatMode))
        return
      }

      17 -> {
        val eventDispatcher = target as e2.k
        val counters = payload as c2.h_2
        synchronized(counters) {}
        val analyticsCollector = eventDispatcher.b.l.r
        val eventTime = analyticsCollector.I(analyticsCollector.o.f as i2.w_2)
        analyticsCollector.L(eventTime, 1020, A1.d_2(eventTime, counters, 15))
        return
      }

      18 -> {
        val surfaceInfo = target as n2.k
        val surfaceTexture: SurfaceTexture = payload as SurfaceTexture
        val oldSurfaceTexture = surfaceInfo.r
        val oldSurface = surfaceInfo.s
        // Listeners receive the new Surface before the old texture and surface are released. The
        // copy-on-write list tolerates listener changes during the loop.
        val theSurface = Surface(surfaceTexture)
        surfaceInfo.r = (surfaceTexture)
        surfaceInfo.s = (theSurface)
        val listeners = surfaceInfo.l as CopyOnWriteArrayList<c2.C_2>
        for (listener in listeners) {
          listener.l.D(theSurface)
        }
        // Both are null on the first call, so nothing is released then.
        oldSurfaceTexture?.release()
        oldSurface?.release()
        return
      }

      19 -> {
        val callback = target as ResourcesCompat.FontCallback
        val typeface = payload as Typeface
        callback.onFontRetrieved(typeface)
        return
      }

      else -> {
        val webController = target as MainWebController
        val channelUrl = payload as String
        try {
          // The activity is looked up by name, so when the class is absent the exception is caught
          // and only logged.
          val intent = Intent(webController.context, Class.forName("com.web2native.feature_send_bird.SendBirdChannelActivity"))
          intent.putExtra("KEY_CHANNEL_URL", channelUrl)
          // NEW_TASK is required to start an activity from a context that is not an Activity.
          intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
          webController.context.startActivity(intent)
        } catch (e: Exception) {
          e.printStackTrace()
        }
        return
      }
    }
  }
}
