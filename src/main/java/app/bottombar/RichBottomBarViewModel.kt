package app.bottombar

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshotFlow
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn

/**
 * State of the rich bottom bar. Colours are "#RRGGBB" strings; barStyle is "Inward" or
 * "Outward"; animStartTime picks the size preset (0.75, 1.0, 1.25, 1.5, 2.0). The screen sets
 * selectedIndex when an item is tapped.
 */
class RichBottomBarViewModel : ViewModel() {
    val interactionSource = MutableInteractionSource()
    val bar_color: MutableState<String> = mutableStateOf("#FFFFFF")
    val bar_existing_icons_color: MutableState<String> = mutableStateOf("#757575")
    val selectedIconTint: MutableState<String> = mutableStateOf("#1E88E5")
    val floating_bg_color: MutableState<String> = mutableStateOf("#1E88E5")
    val floating_icon_color: MutableState<String> = mutableStateOf("#FFFFFF")
    val barStyle: MutableState<String?> = mutableStateOf("Outward")
    val selectedIndex: MutableState<Int> = mutableStateOf(0)
    val isKeyboardOpenReactive: MutableState<Boolean> = mutableStateOf(false)
    val animStartTime: MutableState<Float> = mutableStateOf(1.0f)
    val cornerRadius: MutableState<Float> = mutableStateOf(0f)
    val mCenterRadius: MutableState<Float> = mutableStateOf(30f)
    val mXRadius: MutableState<Float> = mutableStateOf(0f)
    val mYRadius: MutableState<Float> = mutableStateOf(0f)

    /** The x (px) the bar's items are centred on; the bar writes it from the screen width. */
    val offSet: MutableState<Float> = mutableStateOf(0f)

    /**
     * offSet as the drawers follow it: a flow of its applied values, started by the first
     * collector (so that building the view model inside a composition reads no state).
     */
    val animatedOffSet: StateFlow<Float> =
        snapshotFlow { offSet.value }.stateIn(viewModelScope, SharingStarted.Lazily, 0f)
}
