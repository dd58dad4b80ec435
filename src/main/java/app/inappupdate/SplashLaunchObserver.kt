package app.inappupdate

import kotlinx.coroutines.delay
import launch.LaunchListener

/**
 * Waits briefly, then observes the controller's state on the parent activity
 * with a callback that forwards to the listener.
 */
internal class SplashLaunchObserver(
    private val host: SplashHost,
    private val listener: LaunchListener
) {
    suspend fun run() {
        // Waits 1500 ms first; if cancelled during the delay, no observer is registered.
        delay(1500)

        val controller = host.mainWebController
        // Registered with parentActivity as the owner.
        controller.trackingHelper.daysInApp.observe(
            controller.parentActivity,
            DelegateObserver(ActionHandler(1, host, listener), 1)
        )
    }
}
