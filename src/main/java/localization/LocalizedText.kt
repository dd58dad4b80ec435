package localization

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import textutils.LOCALIZATION_KEY_PREFIX

/** The app's string resource that [key] ("@string/name") names, in the current locale; [key] itself if there is none. */
@Composable
fun localizedText(key: String): String {
    val context = LocalContext.current
    val id = context.resources.getIdentifier(key.removePrefix(LOCALIZATION_KEY_PREFIX), "string", context.packageName)
    return if (id != 0) context.getString(id) else key
}
