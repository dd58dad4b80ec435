/*
 * Applies the controller's pending request through BottomBarKt, then makes sure a WebViewHolder
 * exists in popupHandler. Below API 33 the request is always applied; on API 33 or later it is
 * applied only while the notification permission is not granted. The job runs to completion
 * without suspending.
 */
package app.ui;

import android.os.Build;

import androidx.core.content.ContextCompat;

import app.bottombar.BottomBarKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import util.CoroutineUtils;
import app.inappupdate.MainWebController;
import app.inappupdate.WebViewHolder;

public final class NotificationPermissionJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MainWebController $state;

    public NotificationPermissionJob(MainWebController mainWebController, Continuation continuation) {
        super(2, continuation);
        this.$state = mainWebController;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new NotificationPermissionJob(this.$state, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Runs a fresh copy bound to the continuation synchronously.
        NotificationPermissionJob job = (NotificationPermissionJob) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        job.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        CoroutineUtils.throwOnFailure(obj);
        MainWebController mainWebController = this.$state;
        // checkSelfPermission returns 0 when the permission is granted. So on API 33 and later
        // this branch needs a denied permission, and with the permission granted the request is
        // not applied.
        if (ContextCompat.checkSelfPermission(mainWebController.rootActivity, "android.permission.POST_NOTIFICATIONS") != 0 && Build.VERSION.SDK_INT >= 33) {
            BottomBarKt.applyPendingRequest(mainWebController);
        } else if (Build.VERSION.SDK_INT < 33) {
            BottomBarKt.applyPendingRequest(mainWebController);
        }
        // A holder is created only when none is set, so repeated launches keep the first instance.
        if (mainWebController.popupHandler == null) {
            mainWebController.popupHandler = new WebViewHolder();
        }
        return Unit.INSTANCE;
    }
}
