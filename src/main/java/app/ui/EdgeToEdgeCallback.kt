/*
 * On dispose, restores system-window fitting when edge-to-edge was on below API 29 and the status
 * bar is not hidden, which is the case where EdgeToEdgeCoroutine turned it off. It then sets
 * WindowUtils.splashActive to true in every case.
 */
package app.ui

import android.os.Build
import androidx.compose.runtime.DisposableEffectResult
import app.inappupdate.MainWebController
import app.window.WindowInsetsUtils

class EdgeToEdgeCallback(val edgeToEdge: Boolean, val appState: MainWebController) : DisposableEffectResult {
    override fun dispose() {
        if (edgeToEdge && Build.VERSION.SDK_INT < 29) {
            val appState = appState
            if (appState.appConfig.hideStatusBar != true) {
                WindowInsetsUtils.setFitsSystemWindows(appState.parentActivity.window, true)
            }
        }
        WindowUtils.splashActive = true
    }
}
