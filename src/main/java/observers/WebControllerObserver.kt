/*
 * Adds a lifecycle observer to the controller's parent activity when the object is built. It
 * resumes or pauses the WebView and updates the controller's isInForeground flag on each event.
 */
package observers

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import app.inappupdate.MainWebController

/** Pauses the controller's WebView while its activity is in the background. */
class WebControllerObserver(val controller: MainWebController) {
    init {
        controller.parentActivity.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> controller.webView?.onResume()
                Lifecycle.Event.ON_PAUSE -> controller.webView?.onPause()
                else -> Unit
            }
            // Any event other than pause or stop, even ON_CREATE or ON_START, sets the flag back
            // to true.
            controller.isInForeground = event != Lifecycle.Event.ON_PAUSE && event != Lifecycle.Event.ON_STOP
        })
    }
}
