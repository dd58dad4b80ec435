package app.inappupdate

import android.webkit.ValueCallback
import org.json.JSONObject

/** Receives the handleKeyEvent probe; when the page has the function, the key is passed to it. */
class KeyHandlerCallback(val checker: KeyEventChecker, val url: String, val keyCode: Int) : ValueCallback<String> {
    override fun onReceiveValue(value: String) {
        checker.scriptInjected = value == "true"
        JsResultCallback(checker.dataObject.parentActivity, "handleKeyEvent($keyCode, ${JSONObject.quote(url)})")
            .onReceiveValue(value)
    }
}
