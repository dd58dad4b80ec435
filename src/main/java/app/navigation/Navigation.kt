package app.navigation

import android.net.Uri
import app.inappupdate.MainWebController

/** A URL is shown in the app when it is on the site's host or uses the app's scheme. */
fun isAllowedUrl(controller: MainWebController, url: String): Boolean {
    val settings = controller.appConfig
    val siteHost = Uri.parse(settings.baseUrl ?: settings.url ?: "").host
    val uri = Uri.parse(url)
    return (siteHost != null && uri.host == siteHost) || (settings.appScheme != null && uri.scheme == settings.appScheme)
}

fun openUrl(controller: MainWebController, url: String) {
    controller.webView?.loadUrl(url)
}
