@file:JvmName("RenderHelper")

package render

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** Draws the content's text; with no content given, an empty one. */
@Composable
fun render(content: RenderContent = RenderContent()) {
    Text(content.text)
}
