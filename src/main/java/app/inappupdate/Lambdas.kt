package app.inappupdate

import android.webkit.WebSettings
import android.webkit.WebView

/** Background step of the controller's start: reads the default user agent. */
class UserAgentLoader(val controller: MainWebController, val kind: Int) : Runnable {
    override fun run() {
        controller.userAgent = WebSettings.getDefaultUserAgent(controller.contextActivity)
    }
}

/** Follows the container's current WebView. */
class WebViewChangeListener(val controller: MainWebController, val kind: Int) : (WebView) -> Unit {
    override fun invoke(webView: WebView) {
        EventHandler(controller, 0).invoke(webView)
    }
}
