package utils

import android.util.Log
import android.webkit.WebView
import app.inappupdate.ChromeClientHandler
import app.inappupdate.MainWebController
import app.inappupdate.WebViewClientHandler
import app.links.UrlHandler
import app.navigation.isAllowedUrl
import app.navigation.openUrl

object UrlUtils {
    /** Shows the URL in the app, or in another app when it is not the site's. */
    fun handleUrl(controller: MainWebController, url: String) {
        val webView = controller.webView ?: return
        if (!UrlHandler(controller).handleUrl(webView, url)) openUrl(controller, url)
    }
}

object WebUtils {
    fun logDebug(message: String) = Log.d("InstallReferrer", message)
    fun logWarning(message: String) = Log.w("InstallReferrer", message)
    fun shouldHandleUrl(controller: MainWebController, url: String): Boolean = isAllowedUrl(controller, url)
    fun hasInAppPurchase(controller: MainWebController): Boolean = controller.jsInterface.isBillingAvailable()
}

object WebViewSetup {
    fun runAsync(task: Runnable) = Thread(task).start()

    /** Settings, clients and the page's bridge for a new WebView that will show url. */
    fun configureWebView(controller: MainWebController, view: WebView, url: String) {
        view.settings.javaScriptEnabled = true
        view.settings.domStorageEnabled = true
        // Pages may open windows (window.open, target=_blank): ChromeClientHandler stacks them
        view.settings.setSupportMultipleWindows(true)
        view.settings.javaScriptCanOpenWindowsAutomatically = true
        // The page's scroll (px) moves the top margin
        view.setOnScrollChangeListener { _, _, scrollY, _, _ -> controller.trackingHelper.scrollOffset.floatValue = scrollY.toFloat() }
        controller.webViewClientHandler = WebViewClientHandler(controller).also { view.webViewClient = it }
        controller.chromeClientHandler = ChromeClientHandler(controller).also { view.webChromeClient = it }
        view.addJavascriptInterface(controller.javaScriptBridge, "NativeBridge")
        controller.lastUrl = url
    }
}
