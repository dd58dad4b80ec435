package bridge

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.webkit.JavascriptInterface
import app.inappupdate.InAppUpdateViewModel
import app.inappupdate.MainWebController
import app.inappupdate.TaskDispatcher
import org.json.JSONArray

/** The page's JavaScript interface ("NativeBridge") and the connectivity state the app acts on. */
class JavaScriptBridge(val controller: MainWebController) {
    var restored = false

    /**
     * The page passes a JSON array of the native parts to hide, e.g. ["header", "admob"]. It calls
     * on the WebView's bridge thread, so the work runs on the UI thread.
     */
    @JavascriptInterface
    fun hideNativeComponents(components: String) {
        controller.contextActivity.runOnUiThread { TaskDispatcher(1, InAppUpdateViewModel(controller), JSONArray(components)).run() }
    }

    fun isOnline(): Boolean {
        val manager = controller.contextActivity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    // Billing runs through the store's billing stand-in, which reports no billing.
    fun isBillingAvailable(): Boolean = false

    /** Reloads the page once the app is back online. */
    fun restore() {
        controller.webView?.reload()
        restored = true
    }
}
