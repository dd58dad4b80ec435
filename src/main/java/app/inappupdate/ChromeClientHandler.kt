package app.inappupdate

import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import app.bottombar.setupHandlerIfConfigured
import app.bottombar.updateWithUrlRules
import web.DataObject
import web.DataObjectConfig

/** Reports page progress and titles, and keeps the page's file-chooser callback for the file picker. */
class ChromeClientHandler(val controller: MainWebController) : WebChromeClient() {
    // The page's title under the settings' title rules, made with its handler at the first title
    val pageTitle by lazy { DataObject(controller.appConfig.titleRules ?: DataObjectConfig()).also(::setupHandlerIfConfigured) }

    override fun onReceivedTitle(view: WebView, title: String?) = updateWithUrlRules(pageTitle, view, title)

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
