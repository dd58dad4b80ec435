package app.bottombar

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import models.RichBottomSheetItem

/**
 * Tap detector of a sheet item: a tap hands the item (with [kind]) to [onItemClick], then calls
 * [callBack], which closes the sheet.
 */
class SheetItemTapHandler(
    val item: RichBottomSheetItem,
    val callBack: () -> Unit,
    val onItemClick: (RichBottomSheetItem, Int) -> Unit,
    val kind: Int = 0
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        detectTapGestures(onTap = {
            onItemClick(item, kind)
            callBack()
        })
    }
}
