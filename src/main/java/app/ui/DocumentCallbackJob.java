/*
 * Starts a launch request through the controller's launcher when one is present, attaching an
 * ActionHandler built with id 8 and the two top-offset states. The LaunchRequest is constructed
 * and not kept, so whatever it does happens in its constructor.
 */
package app.ui;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import launcher.ActivityLauncher;
import launcher.LaunchRequest;
import util.CoroutineUtils;
import app.inappupdate.ActionHandler;
import app.inappupdate.MainWebController;

public final class DocumentCallbackJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MainWebController $state;
    public final MutableState $topMarginPx;
    public final MutableState $webSafeAreaTopPx;

    /**
     * The first state becomes $webSafeAreaTopPx and the second $topMarginPx. create passes them
     * back in that order, so a relaunched job keeps the same roles.
     */
    public DocumentCallbackJob(MainWebController mainWebController, MutableState mutableState, MutableState mutableState2, Continuation continuation) {
        super(2, continuation);
        this.$state = mainWebController;
        this.$webSafeAreaTopPx = mutableState;
        this.$topMarginPx = mutableState2;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new DocumentCallbackJob(this.$state, this.$webSafeAreaTopPx, this.$topMarginPx, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Runs on a fresh copy bound to the continuation and never suspends.
        DocumentCallbackJob job = (DocumentCallbackJob) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        job.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        CoroutineUtils.throwOnFailure(obj);
        ActivityLauncher activityLauncher = this.$state.notificationManager;
        // A null launcher means nothing is requested on this run.
        if (activityLauncher != null) {
            new LaunchRequest(activityLauncher, new ActionHandler(8, this.$webSafeAreaTopPx, this.$topMarginPx));
        }
        return Unit.INSTANCE;
    }
}
