/*
 * Forces a measure and layout pass on the controller's root view so that it fills the display's
 * current pixel size.
 */
package handlers

import android.view.View
import app.inappupdate.MainWebController

object LayoutUtils {
    /** Lays the root out again at the display's new size. */
    fun applyConfiguration(controller: MainWebController) {
        val metrics = controller.contextActivity.resources.displayMetrics
        val root = controller.rootLayout
        // EXACTLY specs make the root take the full display size whatever its own layout params
        // ask for.
        root.measure(
            View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY)
        )
        root.layout(0, 0, root.measuredWidth, root.measuredHeight)
    }
}
