package app.inappupdate

import android.graphics.Bitmap
import android.webkit.WebView
import android.webkit.WebViewClient
import app.web.WebAppHelper

/** Shows loading while a page loads; marks it loaded and injects the custom CSS once it finishes. */
class WebViewClientHandler(val controller: MainWebController) : WebViewClient() {
    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
        controller.loadingState.value = true
    }

    override fun onPageFinished(view: WebView, url: String?) {
        controller.isPageLoaded = true
        controller.loadingState.value = false
        controller.lastUrl = url
        WebAppHelper.injectCustomCss(view, controller)
    }
}
