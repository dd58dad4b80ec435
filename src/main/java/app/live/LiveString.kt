package app.live

import androidx.compose.runtime.Composable
import localization.localizedText

/** The live text of a marked key (see app.text.isNowAsLiveString): the string resource it names. */
@Composable
fun String.asLiveString(): String = localizedText(this)
