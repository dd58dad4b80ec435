/*
 * Renders one of three composables each time Compose calls it with a Composer and an Integer, and
 * $classId, fixed at construction, picks which one. The controller in $state always goes first,
 * followed by the three untyped arguments cast to the types the chosen composable takes.
 */
package app.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.web2native.MainActivity;

import components.ActionState;
import app.model.PurchaseState;
import insets.WindowInsetsUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import util.DialogUtils;
import app.inappupdate.MainWebController;

public final class ActionDispatchHandler implements Function2 {
    // Selects which composable this shared lambda class renders.
    public final int $classId;
    /**
     * Typed only at call time: an ActionState for id 0, a PurchaseState for id 1 and a String
     * otherwise. A mismatch throws ClassCastException in invoke.
     */
    public final Object $arg1$2;
    public final Object $arg2$3;
    public final Object $arg3$4;
    public final MainWebController $state;

    public ActionDispatchHandler(MainWebController mainWebController, Object obj, Object obj2, Object obj3, int i, int i2) {
        this.$classId = i2;
        this.$state = mainWebController;
        this.$arg1$2 = obj;
        this.$arg2$3 = obj2;
        this.$arg3$4 = obj3;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The Integer is only null-checked through getClass. The flags handed on are fixed
        // constants, 65 for the first two variants and 1 for the dialog, not the value Compose
        // passed.
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        switch (this.$classId) {
            case 0:
                WindowUtils.renderSettings(this.$state, (ActionState) this.$arg1$2, (MainActivity) this.$arg2$3, (Function1) this.$arg3$4, composer, RecomposeScopeImplKt.updateChangedFlags(65));
                break;
            case 1:
                WindowInsetsUtils.applyInsets(this.$state, (PurchaseState) this.$arg1$2, (MainActivity) this.$arg2$3, (Function1) this.$arg3$4, composer, RecomposeScopeImplKt.updateChangedFlags(65));
                break;
            default:
                DialogUtils.showDialog(this.$state, (String) this.$arg1$2, (String) this.$arg2$3, (String) this.$arg3$4, composer, RecomposeScopeImplKt.updateChangedFlags(1));
                break;
        }
        return Unit.INSTANCE;
    }
}
