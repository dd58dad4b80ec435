/*
 * Runs WindowUtils.cleanup on the captured controller once each time the job is launched, then
 * completes.
 */
package app.ui;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import util.CoroutineUtils;
import app.inappupdate.MainWebController;

public final class StateCleanupJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MainWebController $state;

    public StateCleanupJob(MainWebController mainWebController, Continuation continuation) {
        super(2, continuation);
        this.$state = mainWebController;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Only the controller reference is copied, so no other state carries over between
        // launches.
        return new StateCleanupJob(this.$state, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Each invocation creates a copy bound to the given continuation and runs its body
        // synchronously, so the job never suspends and returns Unit directly.
        StateCleanupJob job = (StateCleanupJob) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        job.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        CoroutineUtils.throwOnFailure(obj);
        WindowUtils.cleanup(this.$state);
        return Unit.INSTANCE;
    }
}
