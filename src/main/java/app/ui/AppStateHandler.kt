/*
 * Bundles several callbacks into one Function1 and picks the behaviour by kind. Kind 0 consumes a
 * pending intent and ends loading, kind 1 builds a DisposableEffectFactory, kinds 2 to 5 recolor
 * the system bars on a Configuration, and any other kind handles a purchase id. loadingState holds
 * a different type for each kind (Boolean, AppConfig, String, ColorSpec or PurchaseState), so an
 * instance must be built with the kind that matches its state; a mismatched cast throws.
 */
package app.ui

import android.app.Activity
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import androidx.compose.runtime.MutableState
import app.effect.DisposableEffectFactory
import app.inappupdate.MainWebController
import app.model.AppConfig
import app.model.ColorSpec
import app.model.PurchaseItem
import app.model.PurchaseState
import app.util.UiColorUtils

class AppStateHandler(val appState: MainWebController, val loadingState: MutableState<Any?>, val kind: Int) : Function1<Any?, Any?> {
    override operator fun invoke(p0: Any?): Any? {
        when (kind) {
            0 -> {
                val appState = appState
                val intentHandler = appState.intentHandler
                if (intentHandler != null) {
                    val pendingIntent = intentHandler.pendingIntent
                    if (pendingIntent != null) {
                        // The pending intent is resolved and handled first, then cleared so that a
                        // later call does not handle it again; the clear uses a fresh null-safe
                        // read of intentHandler.
                        intentHandler.handle(intentHandler.resolve(pendingIntent))
                        appState.intentHandler?.pendingIntent = null
                    }
                }
                // Runs whether or not an intent was pending, so loading ends after every kind 0
                // call.
                loadingState.value = false
                return Unit
            }
            1 -> {
                return DisposableEffectFactory(7, appState, loadingState)
            }
            2 -> {
                val configEvent: Configuration = p0 as Configuration
                val appState = appState
                val edgeToEdge: Boolean = appState.appConfig?.edgeToEdge == true
                // Only API 30+ without edge-to-edge uses setSystemBarColors on parentActivity;
                // otherwise the compat call on contextActivity runs. The two calls take the colors
                // in opposite order: status then nav here, nav then status in the compat call.
                if (!edgeToEdge && Build.VERSION.SDK_INT >= 30) {
                    // A null color falls back to white; for example, statusColor null and navColor
                    // "#000000" give status "#FFFFFF" and nav "#000000".
                    val navColor = (loadingState.value as AppConfig).navColor ?: "#FFFFFF"
                    val statusColor = (loadingState.value as AppConfig).statusColor
                    UiColorUtils.setSystemBarColors(statusColor ?: "#FFFFFF", navColor, appState.parentActivity, 8)
                } else {
                    val activity = appState.contextActivity
                    val navColor = (loadingState.value as AppConfig).navColor ?: "#FFFFFF"
                    val statusColor = (loadingState.value as AppConfig).statusColor
                    UiColorUtils.setSystemBarColorsCompat(activity, navColor, statusColor ?: "#FFFFFF", true)
                }
                return Unit
            }
            3 -> {
                val configEvent2: Configuration = p0 as Configuration
                val appState = appState
                val edgeToEdge: Boolean = appState.appConfig?.edgeToEdge == true
                if (!edgeToEdge && Build.VERSION.SDK_INT >= 30) {
                    // In both branches only the navigation color comes from the state string; the
                    // status color is passed as null.
                    UiColorUtils.setSystemBarColors(null, (loadingState.value as String?).toString(), appState.parentActivity, 9)
                } else {
                    UiColorUtils.setSystemBarColorsCompat(appState.contextActivity, (loadingState.value as String?).toString(), null, false)
                }
                return Unit
            }
            4 -> {
                val configEvent3: Configuration = p0 as Configuration
                // The status and navigation bars both take the ColorSpec's hex; a null state or
                // hex throws.
                val navColor = (loadingState.value as ColorSpec?)?.hex!!
                val statusColor = (loadingState.value as ColorSpec?)?.hex!!
                UiColorUtils.setSystemBarColors(statusColor, navColor, appState.parentActivity, 8)
                return Unit
            }
            5 -> {
                val isLandscape: Boolean = (p0 as Configuration).orientation == Configuration.ORIENTATION_LANDSCAPE
                // The state records whether the new configuration is landscape.
                loadingState.value = isLandscape
                val appState = appState
                val activity: Activity = appState.contextActivity
                // All four calls use the status color hex from appConfig.systemBarColors, so both
                // bars get the same color and appearance; any null in that chain throws.
                activity.window.statusBarColor = Color.parseColor(appState.appConfig.systemBarColors?.statusColor?.hex!!)
                activity.window.navigationBarColor = Color.parseColor(appState.appConfig.systemBarColors?.statusColor?.hex!!)
                UiColorUtils.setStatusBarAppearance(activity, appState.appConfig.systemBarColors?.statusColor?.hex!!)
                UiColorUtils.setNavigationBarAppearance(activity, appState.appConfig.systemBarColors?.statusColor?.hex!!)
                return Unit
            }
            else -> {
                val purchaseId: String = p0 as String
                val appState = appState
                if (appState.jsInterface.isBillingAvailable()) {
                    // Reading the lateinit property throws while the purchase helper is not initialized
                    appState.inAppPurchaseUtil
                    val purchaseState = loadingState.value as PurchaseState?
                    if (purchaseState != null) {
                        val items = purchaseState.items
                        if (items != null) {
                            // This is reached only with billing available and a non-null state and
                            // item list; first() throws on an empty list.
                            val firstItem = items.first() as PurchaseItem
                        }
                    }
                }
                return Unit
            }
        }
    }
}
