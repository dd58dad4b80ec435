/*
 * Renders controller content, indexed content or an item card for a ChipConfig, chosen by
 * $classId. The (controller, int, Modifier, int) constructor always selects id 1. The general
 * constructor takes the id from its last argument.
 */
package app.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import app.model.ChipConfig;
import app.web.WebAppHelper;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import app.inappupdate.MainWebController;

public final class StateDispatchHandler implements Function2 {
    // Selects which composable this shared lambda class renders.
    public final int $classId;
    public final Object $arg1$2;
    /**
     * For ids 0 and 2 this is ORed with 1 into the changed flags. For id 1 it is the index passed
     * to indexedContent, which gets fixed flags of 385.
     */
    public final int $arg2$3;
    /**
     * A MainWebController for ids 0 and 1 and a ChipConfig otherwise. $arg1$2 is a Modifier or a
     * Function1 to match.
     */
    public final Object $state;

    public StateDispatchHandler(MainWebController mainWebController, int i, Modifier modifier, int i2) {
        this.$classId = 1;
        this.$state = mainWebController;
        this.$arg2$3 = i;
        this.$arg1$2 = modifier;
    }

    public StateDispatchHandler(Object obj, Object obj2, int i, int i2) {
        this.$classId = i2;
        this.$state = obj;
        this.$arg1$2 = obj2;
        this.$arg2$3 = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        switch (this.$classId) {
            case 0:
                WindowUtils.controllerContent((MainWebController) this.$state, (Modifier) this.$arg1$2, composer, RecomposeScopeImplKt.updateChangedFlags(this.$arg2$3 | 1));
                break;
            case 1:
                WindowUtils.indexedContent((MainWebController) this.$state, this.$arg2$3, (Modifier) this.$arg1$2, composer, RecomposeScopeImplKt.updateChangedFlags(385));
                break;
            default:
                WebAppHelper.itemCard((ChipConfig) this.$state, (Function1) this.$arg1$2, composer, RecomposeScopeImplKt.updateChangedFlags(this.$arg2$3 | 1));
                break;
        }
        return Unit.INSTANCE;
    }
}
