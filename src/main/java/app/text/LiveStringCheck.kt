package app.text

import textutils.isLocalizationKey

/** True when this text is a key ("@string/name") to be shown as its live text. */
fun String.isNowAsLiveString(): Boolean = isLocalizationKey(this)
