package app.inappupdate

import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

/** Reports page progress and keeps the page's file-chooser callback for the file picker. */
class ChromeClientHandler(val controller: MainWebController) : WebChromeClient() {
    override fun onProgressChanged(view: WebView, newProgress: Int) {
        controller.pageStateHolder?.pageState?.value = newProgress
        EventHandler(controller, 8).invoke(newProgress)
    }

    override fun onShowFileChooser(
        webView: WebView,
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: FileChooserParams
    ): Boolean {
        controller.viewStateHolder.filePathCallback = filePathCallback
        controller.launchers.fileChooserLauncher.launch("*/*")
        return true
    }
}
