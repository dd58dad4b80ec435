package app.inappupdate

import android.app.Activity
import android.view.View
import androidx.compose.runtime.mutableStateOf

/**
 * Update state and the hiding of native parts for one controller. Each stop call hides its part:
 * the view that holds it, where there is one, and its key in hiddenComponents for the screens.
 */
class InAppUpdateViewModel(val mainWebController: MainWebController) {
    val controller: MainWebController get() = mainWebController
    val activity: Activity get() = mainWebController.parentActivity
    val updateAvailable = mutableStateOf(false)

    private fun hide(key: String, view: View? = null) {
        view?.visibility = View.GONE
        if (key !in mainWebController.hiddenComponents) mainWebController.hiddenComponents.add(key)
    }

    fun stopSecondaryNavigation() = hide("secondary_navigation", mainWebController.secondaryContainer)
    fun stopAdMobAdMan() {
        hide("admob", mainWebController.topContainer)
        mainWebController.bottomContainer?.visibility = View.GONE
    }
    fun stopFloatingButton() = hide("floating_button")
    fun stopConnect() = hide("connect")
    fun stopBottomNavigation() = hide("bottom_navigation")
    fun stopAdvancedBottomNavigation() = hide("advanced_bottom_navigation")
    fun stopHeader() = hide("header")
    fun stopFloatingActionMenu() = hide("floating_action_menu")
    fun stopMetadsAd() = hide("metads", mainWebController.primaryContainer)
}
