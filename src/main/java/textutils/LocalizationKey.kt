package textutils

/** The prefix that marks a text as the name of a string resource, e.g. "@string/home". */
const val LOCALIZATION_KEY_PREFIX = "@string/"

/** True when [text] names a string resource rather than being the text itself. */
fun isLocalizationKey(text: String): Boolean =
    text.startsWith(LOCALIZATION_KEY_PREFIX) && text.length > LOCALIZATION_KEY_PREFIX.length
