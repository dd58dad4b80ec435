@file:JvmName("RenderHelper")

package render

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import Y.d_2

/** Draws the content's text; with no content given, an empty one. */
@Composable
fun render(content: d_2 = d_2()) {
    Text(content.text)
}
