package web

import androidx.compose.runtime.mutableStateOf
import kotlinx.serialization.Serializable

/** A page-driven value (a title) with the rules that decide when it is shown, and its handler. */
class DataObject(val config: DataObjectConfig, val titleUpdater: TitleUpdater = TitleUpdater()) {
    var handler: WebHandler? = null
}

/** The rules (settings key titleRules): URL patterns ("*" wildcards), values that show, values that never show, and the handler's key and settings. */
@Serializable
class DataObjectConfig(
    val urlPatterns: Array<String>? = null,
    val matchValues: Array<String>? = null,
    val excludedValues: Array<String>? = null,
    val handlerKey: String? = null,
    val handlerSettings: Map<String, String>? = null
)

/** Holds the latest value; refresh() makes it the shown [title]. */
class TitleUpdater {
    var currentValue: String? = null
    val title = mutableStateOf<String?>(null)

    fun refresh() {
        title.value = currentValue
    }
}
