package helper

import android.net.Uri
import android.webkit.ValueCallback
import app.inappupdate.MainWebController
import app.inappupdate.WebNavigator

/** The page's open file chooser and its navigation. */
class WebViewHandler(val controller: MainWebController) {
    @JvmField var filePathCallback: ValueCallback<Array<Uri>>? = null
    val navigation = WebNavigator(controller)

    /** Closes the dialog that the page opened. */
    fun reset() {
        controller.dialogState.value = null
    }
}
