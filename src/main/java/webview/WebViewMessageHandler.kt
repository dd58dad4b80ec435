package webview

import android.os.Handler

/** The handler whose queued page messages the controller drops on reset. */
class WebViewMessageHandler(val handler: Handler)
