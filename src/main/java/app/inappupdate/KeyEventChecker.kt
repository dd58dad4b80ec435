/*
 * Asks the page whether handleKeyEvent is defined. KeyHandlerCallback receives the answer along
 * with this checker, the URL and key code.
 */
package app.inappupdate

class KeyEventChecker(dataObject: MainWebController) {
    var active = true
    var scriptInjected = false
    val dataObject = dataObject

    fun checkKeyHandler(keyCode: Int, url: String) {
        // With no WebView nothing is evaluated, so the callback never runs.
        val webView = dataObject.getWebView()
        webView?.evaluateJavascript(
            "typeof handleKeyEvent === 'function'",
            KeyHandlerCallback(this, url, keyCode)
        )
    }
}
