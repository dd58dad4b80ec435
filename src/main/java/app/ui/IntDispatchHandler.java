/*
 * Renders one of three controller composables, chosen by the constructor that built the object:
 * (int, controller, int) gives id 0, (controller, int) gives id 1 and (controller, int, int) gives
 * id 2. The single int field plays a different role for each id.
 */
package app.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import util.CoroutineUtils;
import app.inappupdate.MainWebController;

public final class IntDispatchHandler implements Function2 {
    // Selects which composable this shared lambda class renders.
    public final int $classId;
    /**
     * For ids 0 and 2 the value is passed as the composable's first argument. For id 1 it is ORed
     * with 1 and used as the changed flags, so 6 becomes 7.
     */
    public final int $arg1$2;
    public final MainWebController $state;

    public IntDispatchHandler(int i, MainWebController mainWebController, int i2) {
        this.$classId = 0;
        this.$arg1$2 = i;
        this.$state = mainWebController;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        Integer changed = (Integer) obj2;
        switch (this.$classId) {
            case 0:
                // Each branch touches the Integer only to fail fast on null, and none of them
                // forwards its value.
                changed.getClass();
                WindowUtils.indexedItem(this.$arg1$2, RecomposeScopeImplKt.updateChangedFlags(1), composer, this.$state);
                break;
            case 1:
                changed.intValue();
                WindowUtils.controllerScreen(this.$state, composer, RecomposeScopeImplKt.updateChangedFlags(this.$arg1$2 | 1));
                break;
            default:
                changed.getClass();
                CoroutineUtils.renderLoading(this.$arg1$2, RecomposeScopeImplKt.updateChangedFlags(1), composer, this.$state);
                break;
        }
        return Unit.INSTANCE;
    }

    public IntDispatchHandler(MainWebController mainWebController, int i) {
        this.$classId = 1;
        this.$state = mainWebController;
        this.$arg1$2 = i;
    }

    public IntDispatchHandler(MainWebController mainWebController, int i, int i2) {
        this.$classId = 2;
        this.$state = mainWebController;
        this.$arg1$2 = i;
    }
}
