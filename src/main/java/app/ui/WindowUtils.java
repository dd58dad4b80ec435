package app.ui;

import android.webkit.WebView;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.lifecycle.LiveData;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.NavHostController;

import com.web2native.MainActivity;

import org.json.JSONObject;

import components.ActionState;
import kotlin.jvm.functions.Function1;
import splash.SplashHolder;
import app.inappupdate.MainWebController;

/**
 * Splash flags and window helpers, and the Java entry points to the screens' composables
 * (Screens.kt) in the argument orders their Java callers use.
 */
public final class WindowUtils {
    // True while the splash timer may still dismiss the splash; the splash sets it when shown.
    public static boolean splashActive = true;
    // True while a timed dismissal (TimedCheckHandler) is still due.
    public static boolean pending;
    // When the splash was shown, in milliseconds since the epoch.
    public static long startTime;

    private WindowUtils() {
    }

    /** Leaves the splash for the main screen; the splash is dropped from the back stack. */
    public static void onSplashFinished(MainWebController controller) {
        NavHostController nav = controller.getNavController();
        if (nav != null) {
            ScreensKt.showScreen(nav, "mainScreen", "splashScreen");
        }
    }

    /** Ends the splash now: both flags go false, then the main screen shows if the splash still does. */
    public static void dismissSplash(MainWebController controller) {
        splashActive = false;
        pending = false;
        NavHostController nav = controller.getNavController();
        NavBackStackEntry entry = nav != null ? nav.getCurrentBackStackEntry() : null;
        if (entry != null && "splashScreen".equals(entry.getDestination().getRoute())) {
            onSplashFinished(controller);
        }
    }

    /** Undoes what the splash set: its flags, and the splash observers tied to the activity. */
    public static void cleanup(MainWebController controller) {
        splashActive = false;
        pending = false;
        SplashHolder holder = controller.pageStateHolder;
        LiveData<?> liveState = holder != null ? holder.liveState : null;
        if (liveState != null) {
            liveState.removeObservers(controller.parentActivity);
        }
    }

    public static void applyBarColors(MainWebController controller, String nav, String status, boolean colorStatus) {
        ScreensKt.applyBarColors(controller, nav, status, colorStatus);
    }

    /** Tells the page which splash page is shown, as window.splashPage. */
    public static void injectScript(WebView webView, String pageName) {
        if (webView != null) {
            webView.evaluateJavascript("window.splashPage = " + JSONObject.quote(pageName) + ";", null);
        }
    }

    /** Clamps an offset in pixels to [0, the activity's display height]. */
    public static float clampOffset(float offset, MainActivity activity) {
        return Math.max(0f, Math.min(offset, activity.getResources().getDisplayMetrics().heightPixels));
    }

    public static void textItem(String text, MainWebController controller, float size, Composer composer, int changed) {
        ScreensKt.textItem(text, controller, size, composer, changed);
    }

    public static void indexedScreen(int index, int changed, Composer composer, MainWebController controller) {
        ScreensKt.indexedScreen(index, controller, composer, changed);
    }

    public static void indexedOverlay(int index, int changed, Composer composer, MainWebController controller) {
        ScreensKt.indexedOverlay(index, controller, composer, changed);
    }

    public static void indexedItem(int index, int changed, Composer composer, MainWebController controller) {
        ScreensKt.indexedItem(index, controller, composer, changed);
    }

    public static void controllerScreen(MainWebController controller, Composer composer, int changed) {
        ScreensKt.ControllerScreen(controller, composer, changed);
    }

    public static void renderSettings(MainWebController controller, ActionState state, MainActivity activity, Function1 onChange, Composer composer, int changed) {
        ScreensKt.renderSettings(controller, state, activity, onChange, composer, changed);
    }

    public static void browserLink(String url, boolean openInBrowser, String contentDescription, float size, Composer composer, int changed) {
        ScreensKt.browserLink(url, openInBrowser, contentDescription, size, composer, changed);
    }

    public static void controllerContent(MainWebController controller, Modifier modifier, Composer composer, int changed) {
        ScreensKt.controllerContent(controller, modifier, composer, changed);
    }

    public static void indexedContent(MainWebController controller, int index, Modifier modifier, Composer composer, int changed) {
        ScreensKt.indexedContent(controller, index, modifier, composer, changed);
    }

    public static void iconLabel(int icon, String label, boolean selected, Composer composer, int changed, int defaults) {
        ScreensKt.iconLabel(icon, label, selected, composer, changed, defaults);
    }
}
