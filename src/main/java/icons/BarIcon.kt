package icons

import android.graphics.drawable.Drawable
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.web.WebAppHelper

/** A bar icon: the same as WebAppHelper.iconImage, with the icon name in its baseUrl place. */
@Composable
fun BarIcon(isFixed: Boolean = false, icon: Drawable?, iconName: String?, color: String?, modifier: Modifier) {
    WebAppHelper.iconImage(isFixed, icon, iconName, color, modifier)
}
