package app.inappupdate

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.webkit.WebView

/** Keeps loading the page in a WebView of its own after the activity offloads it. */
class WebViewService : Service() {
    var webView: WebView? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val url = intent?.getStringExtra("url")
        if (intent?.action == "start_web_view_service" && url != null) {
            webView = (webView ?: WebView(this).apply { settings.javaScriptEnabled = true }).also { it.loadUrl(url) }
        }
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onDestroy() {
        webView?.destroy()
        super.onDestroy()
    }
}
