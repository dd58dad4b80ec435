/*
 * Reads the decor view's system-bar insets in pixels and turns them into dp through the current
 * density. It pads a column with them, and each row of that column shows one item's productId.
 */
@file:JvmName("WindowInsetsUtils")

package insets

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import app.inappupdate.MainWebController
import app.model.PurchaseItem
import app.model.PurchaseState
import app.ui.textItem
import com.web2native.MainActivity

/**
 * The purchase list inside the activity's system-bar insets; a tapped item goes to onSelect.
 * Purchases are listed only while billing is available.
 */
@Composable
fun applyInsets(controller: MainWebController, state: PurchaseState, activity: MainActivity, onSelect: (PurchaseItem) -> Unit) {
    // This is null before the decor view is attached, and every side then falls back to 0 padding.
    val bars = ViewCompat.getRootWindowInsets(activity.window.decorView)
        ?.getInsets(WindowInsetsCompat.Type.systemBars())
    // Inside the Density scope Int.toDp divides pixels by the density, so 48 px at density 2 gives
    // 24 dp.
    val padding = with(LocalDensity.current) {
        PaddingValues(
            (bars?.left ?: 0).toDp(), (bars?.top ?: 0).toDp(), (bars?.right ?: 0).toDp(), (bars?.bottom ?: 0).toDp()
        )
    }
    Column(Modifier.padding(padding)) {
        if (controller.jsInterface.isBillingAvailable()) {
            // A null items list draws no rows, but the padded column is still laid out.
            state.items?.forEach { item ->
                Column(Modifier.clickable { onSelect(item) }) {
                    // A null productId gives a blank row that can still be tapped.
                    textItem(item.productId ?: "", controller, 16f)
                }
            }
        }
    }
}
