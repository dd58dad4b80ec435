package app.ui

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.inappupdate.MainWebController
import app.inappupdate.ScreenHolder

/** Pull to refresh (kind 1): reloads the page and ends the refresh indicator. */
class PageRefreshListener(val kind: Int, val controller: MainWebController, val holder: ScreenHolder) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        controller.webView?.reload()
        holder.isRefreshing = false
    }
}
