package app.bottombar

import android.graphics.Color as AndroidColor
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp

/**
 * Draws the bump of a bar without a notch: an oval of mXRadius by mYRadius (dp) centred on the
 * bar's top edge, in the bar colour, so that its upper half rises above the bar.
 */
class BarDrawCallback(val viewModel: RichBottomBarViewModel, val kind: Int = 1) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) = with(scope) {
        val xRadius = viewModel.mXRadius.value.dp.toPx()
        val yRadius = viewModel.mYRadius.value.dp.toPx()
        drawOval(
            color = Color(AndroidColor.parseColor(viewModel.bar_color.value)),
            topLeft = Offset(size.width / 2 - xRadius, -yRadius),
            size = Size(xRadius * 2, yRadius * 2)
        )
    }
}
