/*
 * Renders the icon-label composable from a captured int, string and flag, with fixed changed flags
 * of 1 and $defaults as its last argument.
 */
package app.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class IntStringDispatchHandler implements Function2 {
    public final int $arg1$2;
    public final String $arg2$3;
    public final boolean $state;
    public final int $defaults;

    public IntStringDispatchHandler(int i, String str, boolean z, int i2, int i3) {
        this.$arg1$2 = i;
        this.$arg2$3 = str;
        this.$state = z;
        this.$defaults = i3;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The Integer from Compose is only null-checked and never forwarded.
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        WindowUtils.iconLabel(this.$arg1$2, this.$arg2$3, this.$state, composer, RecomposeScopeImplKt.updateChangedFlags(1), this.$defaults);
        return Unit.INSTANCE;
    }
}
