/*
 * Resets the web view handler, then settles the controller's pending file-path callback. When the
 * captured flag is false the callback receives null, and in both cases the stored reference is
 * cleared.
 */
package app.ui;

import android.webkit.ValueCallback;

import androidx.compose.runtime.MutableState;

import helper.WebViewHandler;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import app.inappupdate.MainWebController;

public final class ValueCallbackClearer implements Function0 {
    public final WebViewHandler $webViewHandler;
    public final MainWebController $state;
    public final MutableState $value;

    public ValueCallbackClearer(WebViewHandler webViewHandler, MainWebController mainWebController, MutableState mutableState) {
        this.$webViewHandler = webViewHandler;
        this.$state = mainWebController;
        this.$value = mutableState;
    }

    @Override
    public final Object invoke() {
        this.$webViewHandler.reset();
        boolean booleanValue = ((Boolean) this.$value.getValue()).booleanValue();
        MainWebController mainWebController = this.$state;
        if (!booleanValue) {
            ValueCallback filePathCallback = mainWebController.viewStateHolder.filePathCallback;
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
            }
        }
        // Because the reference is cleared after the call, a later run finds null and delivers
        // nothing. The callback is therefore answered at most once through this path.
        mainWebController.viewStateHolder.filePathCallback = null;
        return Unit.INSTANCE;
    }
}
