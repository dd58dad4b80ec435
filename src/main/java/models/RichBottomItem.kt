package models

import android.graphics.drawable.Drawable
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/** An item of the rich bottom bar, as the settings' bottom navigation lists it. */
@Serializable
data class RichBottomItem(
    val id: String? = null,
    val label: String? = null,
    val iconName: String? = null,
    val url: String? = null,
    val disableSelection: Boolean? = null,
    // Loaded at run time from the drawable named as iconName, never read from the settings.
    @Transient var icon: Drawable? = null
)
