package compat

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.inappupdate.MainWebController

/** Pull to refresh may start only while the page is scrolled to its top. */
class CanScrollUpCallback(val kind: Int, val controller: MainWebController) : SwipeRefreshLayout.OnChildScrollUpCallback {
    override fun canChildScrollUp(parent: SwipeRefreshLayout, child: View?): Boolean =
        (controller.webView?.scrollY ?: 0) > 0
}
