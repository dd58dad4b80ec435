/*
 * Configuration callback that recolors both system bars; p0 must be a Configuration, but its value
 * is not read.
 */
package app.ui

import android.content.res.Configuration
import app.core.AppGlobals
import app.inappupdate.MainWebController
import app.util.UiColorUtils

class StatusBarUpdater(val appState: MainWebController, val barColor: String, val index: Int) : Function1<Any?, Any?> {
    override operator fun invoke(p0: Any?): Any? {
        val configEvent: Configuration = p0 as Configuration
        when (index) {
            0 -> {
                val appState = appState
                // With darkTheme true the global config colors apply, white when missing;
                // otherwise, including a null darkTheme, barColor colors both bars.
                if (appState.appConfig.darkTheme == true) {
                    val navColor = AppGlobals.mainConfig?.appConfig?.navColor ?: "#FFFFFF"
                    val statusColor = AppGlobals.mainConfig?.appConfig?.statusColor ?: "#FFFFFF"
                    WindowUtils.applyBarColors(appState, navColor, statusColor, true)
                } else {
                    WindowUtils.applyBarColors(appState, barColor, barColor, true)
                }
                return Unit
            }
            else -> {
                // Any index other than 0 skips the theme check and uses barColor for both bars.
                UiColorUtils.setSystemBarColors(barColor, barColor, appState.parentActivity, 8)
                return Unit
            }
        }
    }
}
