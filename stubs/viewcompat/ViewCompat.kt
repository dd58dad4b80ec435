// Stand-in for androidx.core's WindowInsetsCompat/OnApplyWindowInsetsListener names, ContentInfoCompat.BuilderCompat
// and BuilderCompatImpl, and ViewCompat.performReceiveContent (renamed types and library internals).
package viewcompat

import android.content.ClipData
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.core.view.ContentInfoCompat
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

typealias InsetsSnapshot = WindowInsetsCompat

interface InsetsListener : OnApplyWindowInsetsListener {
    fun onApplyInsets(view: View, insets: InsetsSnapshot?): InsetsSnapshot?
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat = onApplyInsets(v, insets) ?: insets
}

interface PayloadBuilder {
    fun setLink(uri: Uri?)
    fun setExtras(extras: Bundle?)
    fun build(): ContentInfoCompat
}

class LegacyPayloadBuilder : PayloadBuilder {
    var clip: ClipData? = null
    var source = 0
    private var link: Uri? = null
    private var extras: Bundle? = null
    override fun setLink(uri: Uri?) { link = uri }
    override fun setExtras(extras: Bundle?) { this.extras = extras }
    override fun build(): ContentInfoCompat = ContentInfoCompat.Builder(clip!!, source).setLinkUri(link).setExtras(extras).build()
}

object ViewContent {
    @JvmStatic fun performReceive(view: View, payload: ContentInfoCompat): ContentInfoCompat? = ViewCompat.performReceiveContent(view, payload)
}
