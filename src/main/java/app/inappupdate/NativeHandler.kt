package app.inappupdate

import android.content.Context
import android.content.Intent
import android.os.Build
import java.util.Locale

/** A native feature handler; the intent handler keeps an intent until the page can take it. */
open class NativeHandler(val controller: MainWebController? = null) {
    var pendingIntent: Intent? = null

    // The intent's link, or its url extra
    fun resolve(intent: Intent): String? = intent.dataString ?: intent.getStringExtra("url")

    fun handle(url: String?) {
        if (url != null) controller?.webView?.loadUrl(url)
    }

    companion object {
        fun getDeviceInfo(context: Context): Map<String, Any?> {
            val info = context.packageManager.getPackageInfo(context.packageName, 0)
            return mapOf(
                "language" to Locale.getDefault().language,
                "model" to Build.MODEL,
                "osVersion" to Build.VERSION.RELEASE,
                "appId" to context.packageName,
                "appVersion" to (info.versionName ?: "")
            )
        }
    }
}

