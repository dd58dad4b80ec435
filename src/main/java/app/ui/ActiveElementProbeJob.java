/*
 * Asks the page for the bottom edge of its focused element, but only when the tracked viewport
 * height is above 200. The script returns the element's bounding-rectangle bottom, or -1 when
 * nothing has focus. ActiveElementCallback receives that value together with the controller and
 * both height states.
 */
package app.ui;

import android.webkit.WebView;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import util.CoroutineUtils;
import app.inappupdate.MainWebController;

public final class ActiveElementProbeJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MainWebController $state;
    public final MutableState $viewportHeight;
    public final MutableState $visibleHeightPx;

    public ActiveElementProbeJob(MainWebController mainWebController, MutableState mutableState, MutableState mutableState2, Continuation continuation) {
        super(2, continuation);
        this.$state = mainWebController;
        this.$viewportHeight = mutableState;
        this.$visibleHeightPx = mutableState2;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ActiveElementProbeJob(this.$state, this.$viewportHeight, this.$visibleHeightPx, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Each call builds a fresh job bound to the given continuation and runs its body at once.
        // The body never suspends, so Unit is returned directly.
        ActiveElementProbeJob job = (ActiveElementProbeJob) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        job.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        CoroutineUtils.throwOnFailure(obj);
        MutableState mutableState = this.$viewportHeight;
        // The test is strictly greater, so a height of exactly 200 skips the probe and 201 runs
        // it.
        if (((Number) mutableState.getValue()).intValue() > 200) {
            MainWebController mainWebController = this.$state;
            WebView webView = mainWebController.getWebView();
            // With no web view attached, the probe is skipped and nothing here retries it.
            if (webView != null) {
                webView.evaluateJavascript("(function() {var activeElement = document.activeElement;if(activeElement) {   var rect = activeElement.getBoundingClientRect();   return rect.bottom;} else {   return -1;}})()", new ActiveElementCallback(mainWebController, mutableState, this.$visibleHeightPx));
            }
        }
        return Unit.INSTANCE;
    }
}
