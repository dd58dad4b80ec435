package app.bottombar

import androidx.compose.runtime.MutableState

/** The sheet's onDismissRequest: marks the sheet hidden, then tells the owner through [callBack]. */
class SheetDismissHandler(
    val callBack: () -> Unit,
    val showSheet: MutableState<Boolean>,
    val kind: Int = 0
) : () -> Unit {
    override fun invoke() {
        showSheet.value = false
        callBack()
    }
}
