package app.inappupdate

import android.net.Uri
import android.os.Message
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import app.bottombar.setupHandlerIfConfigured
import app.bottombar.updateWithUrlRules
import utils.WebViewSetup
import web.DataObject
import web.DataObjectConfig

/**
 * Reports page progress and titles, stacks the windows a page opens, and keeps the page's
 * file-chooser callback for the file picker.
 */
class ChromeClientHandler(val controller: MainWebController) : WebChromeClient() {
    // The page's title under the settings' title rules, made with its handler at the first title
    val pageTitle by lazy { DataObject(controller.appConfig.titleRules ?: DataObjectConfig()).also(::setupHandlerIfConfigured) }

    override fun onReceivedTitle(view: WebView, title: String?) = updateWithUrlRules(pageTitle, view, title)

    override fun onProgressChanged(view: WebView, newProgress: Int) {
        controller.pageStateHolder?.pageState?.value = newProgress
        EventHandler(controller, 8).invoke(newProgress)
    }

    /**
     * A page that opens a window gets a new WebView, set up as the first one, stacked on the
     * container as the current one; the window message hands it to the page.
     */
    override fun onCreateWindow(view: WebView, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message): Boolean {
        val popup = WebView(controller.contextActivity)
        WebViewSetup.configureWebView(controller, popup, view.url ?: "")
        controller.webViewContainer?.addWebView(popup, true)
        controller.pendingPopupMessage = resultMsg
        (resultMsg.obj as WebView.WebViewTransport).webView = popup
        resultMsg.sendToTarget()
        return true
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
