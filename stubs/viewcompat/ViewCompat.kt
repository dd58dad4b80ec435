// Stand-in for androidx.core's ContentInfoCompat.BuilderCompat and BuilderCompatImpl (library internals).
package viewcompat

import android.content.ClipData
import android.net.Uri
import android.os.Bundle
import androidx.core.view.ContentInfoCompat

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
    /**
     * Unlike androidx's builder, no flags can be set, so each build has none.
     */
    override fun build(): ContentInfoCompat = ContentInfoCompat.Builder(clip!!, source).setLinkUri(link).setExtras(extras).build()
}
