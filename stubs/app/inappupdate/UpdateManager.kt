// Stand-in for the app store's in-app update manager (a store service, not rebuilt).
package app.inappupdate

import android.app.Activity

/** Tells its listeners of an available update; nothing here reports one unless a test does. */
class UpdateManager(val activity: Activity) {
    val listeners = mutableListOf<(Any?) -> Unit>()
    var pendingUpdate: Any? = null

    fun onUpdateAvailable(update: Any) {
        pendingUpdate = update
        listeners.toList().forEach { it(update) }
    }
}
