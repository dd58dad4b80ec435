// Stand-in for androidx.core's ContentInfoCompat.BuilderCompat31Impl, media3's FlacStreamMetadata and
// BinarySearchSeeker.SeekTimestampConverter (library internals).
package helpers

import android.content.ClipData
import android.net.Uri
import android.os.Bundle
import androidx.core.view.ContentInfoCompat
import viewcompat.PayloadBuilder

class PlatformPayloadBuilder(clip: ClipData, source: Int) : PayloadBuilder {
    /**
     * This wraps the public ContentInfoCompat.Builder, not the platform ContentInfo.Builder that
     * androidx's API 31 implementation wraps.
     */
    private val builder = ContentInfoCompat.Builder(clip, source)
    override fun setLink(uri: Uri?) { builder.setLinkUri(uri) }
    override fun setExtras(extras: Bundle?) { builder.setExtras(extras) }
    override fun build(): ContentInfoCompat = builder.build()
}

class SampleTiming(val sampleRate: Int, val sampleCount: Long)

fun interface TimeToIndex {
    fun indexForTime(timeUs: Long): Long
}
