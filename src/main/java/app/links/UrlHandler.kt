package app.links

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import app.inappupdate.MainWebController
import app.navigation.isAllowedUrl

/** Opens links that the app does not show itself in another app; true when it did. */
class UrlHandler(val controller: MainWebController) {
    fun handleUrl(view: WebView, url: String): Boolean {
        if (isAllowedUrl(controller, url)) return false
        return try {
            view.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            true
        } catch (e: ActivityNotFoundException) {
            false
        }
    }
}
