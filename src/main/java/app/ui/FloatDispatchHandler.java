/*
 * Renders the browser-link composable from a captured string, an open-in-browser flag, an icon
 * description and a float whenever Compose invokes it.
 */
package app.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class FloatDispatchHandler implements Function2 {
    public final float $arg1$2;
    public final String $iconContentDescription;
    public final boolean $openInBrowser;
    public final String $state;

    public FloatDispatchHandler(String str, boolean z, String str2, float f, int i) {
        this.$state = str;
        this.$openInBrowser = z;
        this.$iconContentDescription = str2;
        this.$arg1$2 = f;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The Integer argument is only null-checked. The composable always gets the fixed changed
        // flags 3079.
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        WindowUtils.browserLink(this.$state, this.$openInBrowser, this.$iconContentDescription, this.$arg1$2, composer, RecomposeScopeImplKt.updateChangedFlags(3079));
        return Unit.INSTANCE;
    }
}
