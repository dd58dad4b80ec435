/*
 * Syncs the pull-to-refresh layout held in rootLayout with the swipe-refresh state. When the state
 * is true, it installs a PageRefreshListener and a CanScrollUpCallback bound to the controller.
 * When the state is false, it turns the layout off and installs a DispatchAdapter as the refresh
 * listener. Without a layout the job does nothing.
 */
package app.ui;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import compat.CanScrollUpCallback;
import app.compat.DispatchAdapter;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import util.CoroutineUtils;
import app.inappupdate.MainWebController;
import app.inappupdate.ScreenHolder;

public final class SwipeRefreshToggleJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MainWebController $state;
    public final MutableState $swipeRefreshEnabled;

    public SwipeRefreshToggleJob(MainWebController mainWebController, MutableState mutableState, Continuation continuation) {
        super(2, continuation);
        this.$state = mainWebController;
        this.$swipeRefreshEnabled = mutableState;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new SwipeRefreshToggleJob(this.$state, this.$swipeRefreshEnabled, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        SwipeRefreshToggleJob job = (SwipeRefreshToggleJob) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        job.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        CoroutineUtils.throwOnFailure(obj);
        MainWebController mainWebController = this.$state;
        ScreenHolder refreshLayout = mainWebController.rootLayout;
        State stateValue = this.$swipeRefreshEnabled;
        if (refreshLayout != null) {
            // Applies the flag once up front. The branch below sets the same value again alongside
            // the listeners.
            refreshLayout.setEnabled(((Boolean) stateValue.getValue()).booleanValue());
        }
        boolean booleanValue = ((Boolean) stateValue.getValue()).booleanValue();
        ScreenHolder screenHolder = mainWebController.rootLayout;
        if (booleanValue) {
            if (screenHolder != null) {
                screenHolder.setEnabled(true);
                // The old listener is cleared before a new one bound to this holder is installed,
                // so each launch sets its own listener.
                screenHolder.setOnRefreshListener(null);
                screenHolder.setOnRefreshListener(new PageRefreshListener(1, mainWebController, screenHolder));
                screenHolder.setCanChildScrollUpCallback(new CanScrollUpCallback(21, mainWebController));
            }
        } else if (screenHolder != null) {
            screenHolder.setEnabled(false);
            // A listener is installed even when refresh is disabled, so whenever a layout is
            // present the job leaves one set in either branch.
            screenHolder.setOnRefreshListener(new DispatchAdapter(8, screenHolder));
        }
        return Unit.INSTANCE;
    }
}
