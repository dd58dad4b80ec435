package util;

import androidx.compose.runtime.Composer;

import app.inappupdate.MainWebController;
import app.ui.ScreensKt;
import kotlin.ResultKt;

/**
 * Helpers for the Java coroutine bodies and the loading indicator's Java entry point.
 */
public final class CoroutineUtils {
    private CoroutineUtils() {
    }

    /** Rethrows the exception a coroutine body was resumed with; any other result passes. */
    public static void throwOnFailure(Object result) {
        ResultKt.throwOnFailure(result);
    }

    public static void renderLoading(int index, int changed, Composer composer, MainWebController controller) {
        ScreensKt.loadingIndicator(index, controller, composer, changed);
    }
}
