package launcher

import app.inappupdate.MainWebController

/** Asks the page for its safe-area top (CSS px) and hands it to a callback. */
class ActivityLauncher(val controller: MainWebController) {
    fun launch(callback: (Any?) -> Any?) {
        controller.webView?.evaluateJavascript(
            "(function(){return parseInt(getComputedStyle(document.documentElement).getPropertyValue('--safe-area-top'))||0})()"
        ) { callback(it.toFloatOrNull()?.toInt() ?: 0) }
    }
}

/** One request to a launcher; it is sent when built. */
class LaunchRequest(val launcher: ActivityLauncher, val callback: (Any?) -> Any?) {
    init {
        launcher.launch(callback)
    }
}
