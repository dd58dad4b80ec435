package app.ui

import android.webkit.ValueCallback
import androidx.compose.runtime.MutableState
import app.inappupdate.MainWebController

/**
 * Receives the focused element's bottom edge in CSS pixels ("-1" when nothing is focused) and
 * scrolls the WebView so that edge is inside the visible height, e.g. above the keyboard.
 */
class ActiveElementCallback(
    val controller: MainWebController,
    val viewportHeight: MutableState<Any?>,
    val visibleHeightPx: MutableState<Any?>
) : ValueCallback<String> {
    override fun onReceiveValue(value: String?) {
        val bottom = value?.toFloatOrNull() ?: return
        val webView = controller.getWebView() ?: return
        if (bottom < 0) return
        // CSS pixels to screen pixels
        val bottomPx = bottom * controller.context.resources.displayMetrics.density
        val visiblePx = (visibleHeightPx.value as Number).toFloat()
        if (bottomPx > visiblePx) {
            webView.scrollBy(0, (bottomPx - visiblePx).toInt())
        }
    }
}
