/*
 * Runs the stored script in the activity's web view only when a JavaScript evaluation result
 * equals "true".
 */
package app.inappupdate

import android.webkit.ValueCallback

import com.web2native.MainActivity

class JsResultCallback(val activity: MainActivity, val script: String?) : ValueCallback<String> {

  override fun onReceiveValue(value: String) {
    if ("true" == value) {
      val webView = activity.dataObject.webView
      webView?.evaluateJavascript(script ?: "", null)
    }
  }
}
