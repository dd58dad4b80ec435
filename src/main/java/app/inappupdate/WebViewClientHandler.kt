package app.inappupdate

import android.webkit.WebView
import android.webkit.WebViewClient
import app.web.WebAppHelper

/** Marks the page loaded and injects the custom CSS once a page finishes. */
class WebViewClientHandler(val controller: MainWebController) : WebViewClient() {
    override fun onPageFinished(view: WebView, url: String?) {
        controller.isPageLoaded = true
        controller.lastUrl = url
        WebAppHelper.injectCustomCss(view, controller)
    }
}
