package com.web2native.web_view

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView
import android.widget.FrameLayout

/** Holds a stack of WebViews; the top one is attached, shown and current. */
class CustomWebViewContainer(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    val webViews: MutableList<WebView> = mutableListOf()
    var currentWebView: WebView? = null
    var onWebViewChanged: ((WebView) -> Unit)? = null

    fun addWebView(webView: WebView, notify: Boolean) {
        // Only the top WebView is attached; popping it attaches the previous one again
        currentWebView?.let { removeView(it) }
        webViews.add(webView)
        addView(webView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        currentWebView = webView
        if (notify) onWebViewChanged?.invoke(webView)
    }
}
