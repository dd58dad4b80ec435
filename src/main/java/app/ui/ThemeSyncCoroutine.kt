/*
 * Sets the bar colors once at start and registers StatusBarUpdater index 0, so the same darkTheme
 * choice is applied again on each configuration change.
 */
package app.ui

import app.core.AppGlobals
import app.inappupdate.DelegateObserver
import app.inappupdate.MainWebController

class ThemeSyncCoroutine(val appState: MainWebController, val pushHandler: Boolean, val barColor: String) {
    suspend fun run() {
        val appState = appState
        if (appState.jsInterface.isBillingAvailable()) {
            // The billing step is posted to the UI thread and runs regardless of pushHandler.
            appState.contextActivity.runOnUiThread(AppStateRunnable(appState, 2))
        }
        if (pushHandler) {
            // With pushHandler true, nothing is recolored and no observer is registered.
            return
        }
        if (appState.appConfig.darkTheme == true) {
            val navColor = AppGlobals.mainConfig?.appConfig?.navColor ?: "#FFFFFF"
            val statusColor = AppGlobals.mainConfig?.appConfig?.statusColor ?: "#FFFFFF"
            WindowUtils.applyBarColors(appState, navColor, statusColor, true)
        } else {
            WindowUtils.applyBarColors(appState, barColor, barColor, true)
        }
        val configuration = appState.webViewState?.configuration
        if (configuration != null) {
            configuration.observe(appState.parentActivity, DelegateObserver(StatusBarUpdater(appState, barColor, 0), 4))
        }
    }
}
