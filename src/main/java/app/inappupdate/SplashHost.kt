package app.inappupdate

import androidx.lifecycle.LifecycleOwner

/** The splash screen of a controller and the lifecycle it runs in. */
class SplashHost(val mainWebController: MainWebController, val lifecycleOwner: LifecycleOwner) {
    val screen: SplashHost get() = this
}
