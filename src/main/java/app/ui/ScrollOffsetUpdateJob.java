/*
 * Recomputes the top margin from the safe-area inset and the tracked scroll offset, and stores it
 * as a Float in $topMarginPx. The raw value is the inset minus 1.8 times the scroll offset, passed
 * through WindowUtils.clampOffset with the root activity.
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

public final class ScrollOffsetUpdateJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MainWebController $state;
    public final MutableState $topMarginPx;
    public final MutableState $webSafeAreaTopPx;

    public ScrollOffsetUpdateJob(MainWebController mainWebController, MutableState mutableState, MutableState mutableState2, Continuation continuation) {
        super(2, continuation);
        this.$state = mainWebController;
        // The first state feeds the calculation and the second receives the result; create keeps
        // that order.
        this.$webSafeAreaTopPx = mutableState;
        this.$topMarginPx = mutableState2;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ScrollOffsetUpdateJob(this.$state, this.$webSafeAreaTopPx, this.$topMarginPx, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ScrollOffsetUpdateJob job = (ScrollOffsetUpdateJob) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        job.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        CoroutineUtils.throwOnFailure(obj);
        // Example: an inset of 100 and a scroll offset of 20 give 100 - 36 = 64 before clamping.
        // The int inset is widened to float for the subtraction.
        this.$topMarginPx.setValue(Float.valueOf(WindowUtils.clampOffset(((Number) this.$webSafeAreaTopPx.getValue()).intValue() - (this.$state.trackingHelper.scrollOffset.getFloatValue() * 1.8f), this.$state.rootActivity)));
        return Unit.INSTANCE;
    }
}
