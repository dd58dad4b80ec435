package app.inappupdate

import android.content.Context
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import compat.CanScrollUpCallback

/** The root layout: pull to refresh around the WebView container. */
class ScreenHolder(context: Context) : SwipeRefreshLayout(context) {
    fun setCanChildScrollUpCallback(callback: CanScrollUpCallback) = setOnChildScrollUpCallback(callback)
}
