/*
 * Injects a script named by the controller's splashPageName into the web view held in a state,
 * then sets the second state to true. With no page name nothing is injected, and that state keeps
 * its value.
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

public final class ScriptLoadJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MainWebController $state;
    public final MutableState $unlockTime;
    public final MutableState $webView$delegate;

    public ScriptLoadJob(MainWebController mainWebController, MutableState mutableState, MutableState mutableState2, Continuation continuation) {
        super(2, continuation);
        this.$state = mainWebController;
        // Holds the WebView read at run time, so the job acts on whatever view the state holds
        // when it starts, not when it was created.
        this.$webView$delegate = mutableState;
        this.$unlockTime = mutableState2;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ScriptLoadJob(this.$state, this.$webView$delegate, this.$unlockTime, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ScriptLoadJob job = (ScriptLoadJob) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        job.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        CoroutineUtils.throwOnFailure(obj);
        String str = this.$state.splashPageName;
        if (str != null) {
            WindowUtils.injectScript((WebView) this.$webView$delegate.getValue(), str);
            // Set only after injectScript returns, so observers of this flag never see true before
            // the script call has been made.
            this.$unlockTime.setValue(Boolean.TRUE);
        }
        return Unit.INSTANCE;
    }
}
