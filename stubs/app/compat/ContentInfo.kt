// Stand-in for androidx.core's InputContentInfoCompat and its private impl; hands on to the public class.
package app.compat

import android.content.ClipDescription
import android.net.Uri
import androidx.core.view.inputmethod.InputContentInfoCompat

class ContentInfoWrapper(info: InputContentInfoCompat) {
    val impl: Any? = InputContent(info)
}

class InputContent(private val info: InputContentInfoCompat) {
    fun requestPermission() = info.requestPermission()
    fun unwrap(): Any? = info.unwrap()
    fun description(): ClipDescription = info.description
    fun contentUri(): Uri = info.contentUri
    fun linkUri(): Uri? = info.linkUri
}
