/*
 * Renders a text item from a captured string, the controller and a float whenever Compose invokes
 * it, always with changed flags of 1.
 */
package app.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import app.inappupdate.MainWebController;

public final class StringDispatchHandler implements Function2 {
    // Selects which composable this shared lambda class renders; both variants render the same item.
    public final int $classId;
    /**
     * Passed through unchanged as the third argument to textItem.
     */
    public final float $arg1$2;
    public final String $state;
    public final MainWebController $controller;

    public StringDispatchHandler(String str, MainWebController mainWebController, float f, int i, int i2) {
        this.$classId = i2;
        this.$state = str;
        this.$controller = mainWebController;
        this.$arg1$2 = f;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The Integer from Compose is only null-checked, and the caller's flags are not forwarded.
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        switch (this.$classId) {
            case 0:
                WindowUtils.textItem(this.$state, this.$controller, this.$arg1$2, composer, RecomposeScopeImplKt.updateChangedFlags(1));
                break;
            default:
                WindowUtils.textItem(this.$state, this.$controller, this.$arg1$2, composer, RecomposeScopeImplKt.updateChangedFlags(1));
                break;
        }
        return Unit.INSTANCE;
    }
}
