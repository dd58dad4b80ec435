package app.util

import android.app.Activity
import android.graphics.Color
import androidx.core.graphics.ColorUtils
import androidx.core.view.WindowCompat

/** Colours the system bars and picks dark or light bar icons to keep them readable. */
object UiColorUtils {
    // A null status colour leaves the status bar as it is. The last argument is not used.
    @JvmStatic @JvmOverloads
    fun setSystemBarColors(status: String?, nav: String, activity: Activity, flags: Any? = null) {
        if (status != null) {
            activity.window.statusBarColor = Color.parseColor(status)
            setStatusBarAppearance(activity, status)
        }
        activity.window.navigationBarColor = Color.parseColor(nav)
        setNavigationBarAppearance(activity, nav)
    }

    // Below API 30 and edge to edge; the status bar is coloured only when colorStatus is set.
    @JvmStatic
    fun setSystemBarColorsCompat(activity: Activity, nav: String, status: String?, colorStatus: Boolean) =
        setSystemBarColors(if (colorStatus) status else null, nav, activity)

    fun setStatusBarAppearance(activity: Activity, color: String) {
        WindowCompat.getInsetsController(activity.window, activity.window.decorView).isAppearanceLightStatusBars = isLight(color)
    }

    fun setNavigationBarAppearance(activity: Activity, color: String) {
        WindowCompat.getInsetsController(activity.window, activity.window.decorView).isAppearanceLightNavigationBars = isLight(color)
    }

    private fun isLight(color: String) = ColorUtils.calculateLuminance(Color.parseColor(color)) > 0.5
}
