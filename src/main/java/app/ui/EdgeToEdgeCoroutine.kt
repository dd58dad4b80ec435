package app.ui

import android.graphics.Color
import android.os.Build
import app.inappupdate.MainWebController
import app.window.WindowInsetsUtils

class EdgeToEdgeCoroutine(val edgeToEdge: Boolean, val appState: MainWebController) {
    suspend fun run() {
        // Only below API 29 and when edgeToEdge is set, content draws behind transparent bars;
        // a hidden status bar is left alone.
        val overlayAllowed: Boolean = edgeToEdge && Build.VERSION.SDK_INT < 29
        val appState = appState
        if (overlayAllowed && appState.appConfig.hideStatusBar != true) {
            WindowInsetsUtils.setFitsSystemWindows(appState.parentActivity.window, false)
            appState.parentActivity.window.statusBarColor = Color.TRANSPARENT
            appState.parentActivity.window.navigationBarColor = Color.TRANSPARENT
        }
    }
}
