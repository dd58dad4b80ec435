/*
 * Applies system bar colors once from the global AppGlobals.mainConfig, with a missing color
 * falling back to white. It uses the same API 30 and edge-to-edge split as AppStateHandler kind 2.
 * It then registers an observer on webViewState's configuration with parentActivity as the owner.
 */
package app.ui

import android.os.Build
import app.core.AppGlobals
import app.inappupdate.EventHandler
import app.inappupdate.MainWebController
import app.inappupdate.DelegateObserver
import app.util.UiColorUtils

class StatusBarCoroutine(val appState: MainWebController) {
    suspend fun run() {
        val appState = appState
        val edgeToEdge: Boolean = appState.appConfig?.edgeToEdge == true
        if (!edgeToEdge && Build.VERSION.SDK_INT >= 30) {
            val navColor = AppGlobals.mainConfig?.appConfig?.navColor ?: "#FFFFFF"
            val statusColor = AppGlobals.mainConfig?.appConfig?.statusColor ?: "#FFFFFF"
            UiColorUtils.setSystemBarColors(statusColor, navColor, appState.parentActivity, 8)
        } else {
            val activity = appState.contextActivity
            val navColor = AppGlobals.mainConfig?.appConfig?.navColor ?: "#FFFFFF"
            val statusColor = AppGlobals.mainConfig?.appConfig?.statusColor ?: "#FFFFFF"
            // The compat call takes nav before status, the reverse of the call above.
            UiColorUtils.setSystemBarColorsCompat(activity, navColor, statusColor, true)
        }
        val configuration = appState.webViewState?.configuration
        // No observer is added while webViewState or its configuration is null.
        if (configuration != null) {
            configuration.observe(appState.parentActivity, DelegateObserver(EventHandler(appState, 1), 5))
        }
    }
}
