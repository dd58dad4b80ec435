/*
 * Sets whether the window's content is laid out inside the system bars.
 */
package app.window

import android.view.Window
import androidx.core.view.WindowCompat

object WindowInsetsUtils {
    fun setFitsSystemWindows(window: Window, fits: Boolean) = WindowCompat.setDecorFitsSystemWindows(window, fits)
}
