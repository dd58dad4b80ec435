package drawing

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp
import app.bottombar.RichBottomBarViewModel
import kotlin.jvm.internal.Ref
import models.RichBottomItem

/**
 * Draws the "Outward" bar: a bump rising above the bar around item [index], [curveDepth] *
 * [stepFactor] dp high. Its radius is [centerMult] dp, its half-width radius * (1 + [widMult]);
 * [barMult] (at most 1) sets how far the curve's feet flatten out. [barWidth] is the bar's width in
 * px, [animatedOffSet] the x its items are centred on.
 */
class OutwardBarDrawer(
    val isFutureScreen: Boolean?,
    val viewModel: RichBottomBarViewModel,
    val orientation: Boolean,
    val hasBarInsets: Boolean,
    val barWidth: Ref.FloatRef,
    val navigationVisible: Boolean,
    val bottomItems: ArrayList<RichBottomItem>,
    val screenWidthDp: Int,
    val index: Int,
    val barMult: Ref.FloatRef,
    val widMult: Ref.FloatRef,
    val curveDepth: Ref.FloatRef,
    val stepFactor: Ref.FloatRef,
    val animatedOffSet: State<Float>,
    val centerMult: Ref.FloatRef
) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) = with(scope) {
        val radius = centerMult.element.dp.toPx()
        val halfWidth = radius * (1 + widMult.element)
        drawBar(
            viewModel, barWidth.element, bottomItems, index, animatedOffSet.value, screenWidthDp,
            radius, halfWidth, rise = -(curveDepth.element * stepFactor.element).dp.toPx(),
            shoulder = (halfWidth - radius) * barMult.element.coerceIn(0f, 1f)
        )
    }
}
