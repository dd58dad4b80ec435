/*
 * Renders an indexed screen, an indexed overlay or generic render content, depending on $classId.
 * Ids 0 and 1 come from the controller constructor. Id 2 comes from the RenderContent constructor,
 * which sets the id itself.
 */
package app.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import render.RenderContent;
import render.RenderHelper;
import app.inappupdate.MainWebController;

public final class ResultDispatchHandler implements Function2 {
    // Selects which composable this shared lambda class renders.
    public final int $classId;
    /**
     * For ids 0 and 1 this is the index. For id 2 it is ORed with 1 to form the changed flags.
     */
    public final int $arg1$2;
    /**
     * For ids 0 and 1 this is ORed with 1 into the changed flags, so 4 becomes 5. For id 2 it is
     * passed through as the last argument of render.
     */
    public final int $arg2$3;
    public final Object $state;

    /**
     * Use this constructor only with classId 0 or 1. Any other id casts state to RenderContent, which a
     * controller is not.
     */
    public ResultDispatchHandler(int i, MainWebController mainWebController, int i2, int i3) {
        this.$classId = i3;
        this.$arg1$2 = i;
        this.$state = mainWebController;
        this.$arg2$3 = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The Integer from Compose is unboxed only to fail on null and is not used afterwards.
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        switch (this.$classId) {
            case 0:
                WindowUtils.indexedScreen(this.$arg1$2, RecomposeScopeImplKt.updateChangedFlags(this.$arg2$3 | 1), composer, (MainWebController) this.$state);
                break;
            case 1:
                WindowUtils.indexedOverlay(this.$arg1$2, RecomposeScopeImplKt.updateChangedFlags(this.$arg2$3 | 1), composer, (MainWebController) this.$state);
                break;
            default:
                RenderHelper.render((RenderContent) this.$state, composer, RecomposeScopeImplKt.updateChangedFlags(this.$arg1$2 | 1), this.$arg2$3);
                break;
        }
        return Unit.INSTANCE;
    }

    public ResultDispatchHandler(RenderContent content, int i, int i2) {
        this.$classId = 2;
        this.$state = content;
        this.$arg1$2 = i;
        this.$arg2$3 = i2;
    }
}
