package drawing

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp
import app.bottombar.RichBottomBarViewModel
import kotlin.jvm.internal.Ref
import models.RichBottomItem

/**
 * Draws the "Inward" bar: a notch dipping into the bar around item [index]. The notch radius is
 * [centerMult] dp, its half-width radius * (1 + [widMult]) and its depth radius * (1 + [barMult]).
 * [barWidth] is the bar's width in px, [animatedOffSet] the x its items are centred on.
 */
class InwardBarDrawer(
    val isFutureScreen: Boolean?,
    val viewModel: RichBottomBarViewModel,
    val orientation: Boolean,
    val hasBarInsets: Boolean,
    val barWidth: Ref.FloatRef,
    val navigationVisible: Boolean,
    val bottomItems: ArrayList<RichBottomItem>,
    val screenWidthDp: Int,
    val index: Int,
    val widMult: Ref.FloatRef,
    val barMult: Ref.FloatRef,
    val animatedOffSet: State<Float>,
    val centerMult: Ref.FloatRef
) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) = with(scope) {
        val radius = centerMult.element.dp.toPx()
        val halfWidth = radius * (1 + widMult.element)
        drawBar(
            viewModel, barWidth.element, bottomItems, index, animatedOffSet.value, screenWidthDp,
            radius, halfWidth, rise = radius * (1 + barMult.element), shoulder = halfWidth - radius
        )
    }
}
