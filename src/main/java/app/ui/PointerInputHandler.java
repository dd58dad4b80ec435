/*
 * Installs a tap detector on the pointer input scope and routes taps to one of two handlers chosen
 * by $classId. Id 0 builds an AppStateHandler from a controller and a MutableState; any other id
 * builds an ActionHandler with id 10 from a ClickState and a callback. Double-tap and long-press
 * are left null, and the press callback does nothing.
 */
package app.ui;

import androidx.compose.foundation.gestures.TapGestureDetectorKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.input.pointer.PointerInputEventHandler;
import androidx.compose.ui.input.pointer.PointerInputScope;

import components.ClickState;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.functions.Function1;
import app.inappupdate.ActionHandler;
import app.inappupdate.MainWebController;

public final class PointerInputHandler implements PointerInputEventHandler {
    // Selects which gesture handler this shared lambda class installs.
    public final int $classId;
    /**
     * Untyped: a MainWebController for id 0 and a ClickState otherwise. $handler is likewise a
     * MutableState or a Function1.
     */
    public final Object $state;
    public final Object $handler;

    public PointerInputHandler(int i, Object obj, Object obj2) {
        this.$classId = i;
        this.$state = obj;
        this.$handler = obj2;
    }

    @Override // androidx.compose.ui.input.pointer.PointerInputEventHandler
    public final Object invoke(PointerInputScope pointerInputScope, Continuation continuation) {
        switch (this.$classId) {
            case 0:
                Object objDetectGesture = TapGestureDetectorKt.detectTapGestures(pointerInputScope, null, null, (scope, offset, cont) -> Unit.INSTANCE, (Function1) new AppStateHandler((MainWebController) this.$state, (MutableState) this.$handler, 0), continuation);
                // When the detector suspends, its marker is returned so the caller suspends too;
                // otherwise the method finishes with Unit.
                return objDetectGesture == CoroutineSingletons.COROUTINE_SUSPENDED ? objDetectGesture : Unit.INSTANCE;
            default:
                Object objDetectGesture2 = TapGestureDetectorKt.detectTapGestures(pointerInputScope, null, null, (scope, offset, cont) -> Unit.INSTANCE, (Function1) new ActionHandler(10, (ClickState) this.$state, (Function1) this.$handler), continuation);
                return objDetectGesture2 == CoroutineSingletons.COROUTINE_SUSPENDED ? objDetectGesture2 : Unit.INSTANCE;
        }
    }
}
