package models

import android.graphics.drawable.Drawable
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/** An item of the rich bottom sheet. */
@Serializable
data class RichBottomSheetItem(
    val label: String? = null,
    val iconName: String? = null,
    val url: String? = null,
    // Loaded at run time, never read from the settings.
    @Transient val icon: Drawable? = null
)
