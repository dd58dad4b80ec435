package app.inappupdate

import androidx.activity.OnBackPressedCallback
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.web2native.MainActivity

/**
 * The activity's back callback: a stacked WebView is popped, then WebView history goes back, then
 * the navigation goes back, and on the main screen leaving the app may ask for a second press.
 */
class BackPressHandler(val controller: MainWebController, activity: MainActivity) : OnBackPressedCallback(true) {
    // The exit flag that app.ui.BackPressHandler sets on the first press and ExitFlagReset clears
    val exitFlag: MutableState<Any?> = mutableStateOf(false)

    init {
        activity.onBackPressedDispatcher.addCallback(activity, this)
    }

    override fun handleOnBackPressed() {
        val webViews = controller.webViewContainer?.webViews
        val route = controller.navController?.currentBackStackEntry?.destination?.route
        @Suppress("UNCHECKED_CAST")
        when {
            webViews != null && webViews.size > 1 -> controller.popWebView()
            controller.webView?.canGoBack() == true ->
                app.ui.BackPressHandler(controller.webViewHolder as MutableState<Any?>, controller, 0).invoke()
            route != null && route != "mainScreen" -> DataObjectSupplier(controller, 3).invoke()
            else -> app.ui.BackPressHandler(exitFlag, controller, 4).invoke()
        }
    }
}
