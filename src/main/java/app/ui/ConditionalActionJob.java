/*
 * Dismisses the splash through WindowUtils when the captured flag is true at the moment the job
 * runs, and otherwise does nothing. The flag is read once per launch, so a later change takes
 * effect only when the job is launched again.
 */
package app.ui;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import util.CoroutineUtils;
import app.inappupdate.MainWebController;

public final class ConditionalActionJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MutableState $shouldDismiss;
    public final MainWebController $state;

    public ConditionalActionJob(MainWebController mainWebController, MutableState mutableState, Continuation continuation) {
        super(2, continuation);
        this.$state = mainWebController;
        this.$shouldDismiss = mutableState;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ConditionalActionJob(this.$state, this.$shouldDismiss, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Creates a copy tied to the given continuation and runs its body synchronously, returning
        // Unit without suspending.
        ConditionalActionJob job = (ConditionalActionJob) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        job.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        CoroutineUtils.throwOnFailure(obj);
        // The state must hold a Boolean; a null value fails when it is unboxed.
        if (((Boolean) this.$shouldDismiss.getValue()).booleanValue()) {
            WindowUtils.dismissSplash(this.$state);
        }
        return Unit.INSTANCE;
    }
}
