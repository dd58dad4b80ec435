package drawing

import android.graphics.Color as AndroidColor
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp
import app.bottombar.RichBottomBarViewModel
import models.RichBottomItem

/**
 * Fills the bar from y = 0 down to the bottom of the draw area and [width] px wide, in the bar
 * colour, with the view model's rounded top corners. Unless item [index] cannot be selected, the
 * top edge curves around that item: from half-width [halfWidth] to a point [rise] px below the
 * edge (negative: above it), its sides bending within [radius] of the centre.
 */
internal fun DrawScope.drawBar(
    viewModel: RichBottomBarViewModel,
    width: Float,
    bottomItems: List<RichBottomItem>,
    index: Int,
    center: Float,
    screenWidthDp: Int,
    radius: Float,
    halfWidth: Float,
    rise: Float,
    shoulder: Float
) {
    val corner = viewModel.cornerRadius.value.dp.toPx()
    val path = Path()
    path.moveTo(0f, size.height)
    path.lineTo(0f, corner)
    path.quadraticTo(0f, 0f, corner, 0f)
    if (index in bottomItems.indices && bottomItems[index].disableSelection != true) {
        // Items sit in a row of the screen width (half of it above 600 dp) centred on center.
        val rowWidth = (if (screenWidthDp > 600) screenWidthDp / 2f else screenWidthDp.toFloat()).dp.toPx()
        val x = center - rowWidth / 2 + rowWidth / bottomItems.size * (index + 0.5f)
        path.lineTo(x - halfWidth, 0f)
        path.cubicTo(x - halfWidth + shoulder, 0f, x - radius, rise, x, rise)
        path.cubicTo(x + radius, rise, x + halfWidth - shoulder, 0f, x + halfWidth, 0f)
    }
    path.lineTo(width - corner, 0f)
    path.quadraticTo(width, 0f, width, corner)
    path.lineTo(width, size.height)
    path.close()
    drawPath(path, Color(AndroidColor.parseColor(viewModel.bar_color.value)))
}
