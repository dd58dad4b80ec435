/*
 * After a delay, leaves the splash screen once if it is still showing; the splashActive flag is
 * checked both before and after the wait.
 */
package app.ui

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.inappupdate.MainWebController
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SplashDelayCoroutine(val delayMillis: Long, val appState: MainWebController) {
    suspend fun run() {
        if (!WindowUtils.splashActive) {
            return
        }
        delay(delayMillis)
        val appState = appState
        val navController = appState.navController
        val entry = if (navController != null) navController.currentBackStackEntry else null
        val destinationName = if (entry != null) entry.destination.route else null
        // Both checks repeat after the delay because the route or the flag may change while
        // suspended; the flag is cleared before onSplashFinished, so another run that gets here
        // later skips it.
        if (destinationName == "splashScreen" && WindowUtils.splashActive) {
            WindowUtils.splashActive = false
            WindowUtils.onSplashFinished(appState)
            val splashData = appState.splashData
            if (splashData != null) {
                val liveData = splashData.liveData
                if (liveData != null) {
                    // Observers that parentActivity registered on splashData's liveData are
                    // removed once the splash ends.
                    liveData.removeObservers(appState.parentActivity)
                }
            }
        }
    }

    /** Runs [run] in the owner's lifecycle scope, so it is cancelled when the owner is destroyed. */
    fun launchIn(owner: LifecycleOwner) = owner.lifecycleScope.launch { run() }
}
