package app.inappupdate

/** Loads pages in the controller's WebView and steps back through them. */
class WebNavigator(val controller: MainWebController) {
    fun navigateTo(url: String) {
        controller.webView?.loadUrl(url)
    }

    fun handleBack(controller: MainWebController) {
        val webView = controller.webView
        if (webView?.canGoBack() == true) webView.goBack() else DataObjectSupplier(controller, 3).invoke()
    }
}
