/*
 * Groups back-press actions into one Function0 and picks the action by index. Indexes 0 and 3 step
 * back through WebView history and then the navigation stack, and 1 and 2 pass the press to a
 * WebNavigator held in state. Index 4 and any other index exit the activity, optionally after a
 * second press. What state holds depends on the index: a WebView, a WebNavigator or a Boolean
 * flag.
 */
package app.ui

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import android.widget.Toast
import androidx.compose.runtime.MutableState
import app.inappupdate.MainWebController
import app.inappupdate.WebNavigator
import app.model.AppConfig

class BackPressHandler(val state: MutableState<Any?>, val appState: MainWebController, val index: Int) : Function0<Any?> {

    /**
     * Sets the same fields but takes appState before state, so callers can pass the two in either
     * order.
     */
    constructor(appState: MainWebController, state: MutableState<Any?>, index: Int) : this(state, appState, index)

    override operator fun invoke(): Any? {
        when (index) {
            0 -> {
                val webView = state.value as WebView?
                if (webView != null) {
                    // WebView history comes first; navController.popBackStack() runs only when there
                    // is no page to go back to. A null WebView does nothing.
                    if (webView.canGoBack()) {
                        webView.goBack()
                    } else {
                        val navController = appState.navController
                        if (navController != null) {
                            navController.popBackStack()
                        }
                    }
                }
                return Unit
            }
            1 -> {
                (state.value as WebNavigator).handleBack(appState)
                return Unit
            }
            2 -> {
                (state.value as WebNavigator).handleBack(appState)
                return Unit
            }
            3 -> {
                // Same steps as index 0.
                val webView = state.value as WebView?
                if (webView != null) {
                    if (webView.canGoBack()) {
                        webView.goBack()
                    } else {
                        val navController = appState.navController
                        if (navController != null) {
                            navController.popBackStack()
                        }
                    }
                }
                return Unit
            }
            4 -> {
                val appConfig: AppConfig = appState.appConfig
                val activity: Activity = appState.contextActivity
                // A null or false confirmExit exits at once; only an explicit true requires a
                // second press.
                if (appConfig.confirmExit == true) {
                    // state is the exit flag, and true means a press happened recently. A press
                    // while it is true finishes the activity. A press while it is false only sets
                    // it, shows exitMessage and posts ExitFlagReset with the state to the main
                    // looper to run 2000 ms later.
                    if (state.value as Boolean) {
                        activity.finishAndRemoveTask()
                        activity.finish()
                    }
                    state.value = true
                    Toast.makeText(appState.context, appState.appConfig.exitMessage, Toast.LENGTH_SHORT).show()
                    val handler = Handler(Looper.getMainLooper())
                    handler.postDelayed(ExitFlagReset(state, 2), 2000L)
                } else {
                    activity.finishAndRemoveTask()
                    activity.finish()
                }
                return Unit
            }
            else -> {
                // Identical to index 4, except that ExitFlagReset is built with 3 instead of 2.
                val appConfig: AppConfig = appState.appConfig
                val activity: Activity = appState.contextActivity
                if (appConfig.confirmExit == true) {
                    if (state.value as Boolean) {
                        activity.finishAndRemoveTask()
                        activity.finish()
                    }
                    state.value = true
                    Toast.makeText(appState.context, appState.appConfig.exitMessage, Toast.LENGTH_SHORT).show()
                    val handler = Handler(Looper.getMainLooper())
                    handler.postDelayed(ExitFlagReset(state, 3), 2000L)
                } else {
                    activity.finishAndRemoveTask()
                    activity.finish()
                }
                return Unit
            }
        }
    }
}
