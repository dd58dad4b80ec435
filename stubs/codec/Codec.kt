// Stand-in for media3's MediaCodecInfo, MediaCodecUtil and its codec score function (library types).
package codec

import media.TrackFormat

fun interface CodecScorer {
    fun score(o: Any?): Int
}

/** A decoder for [mimeType] that plays the formats whose codecs string it lists (or that have none). */
class CodecInfo(val mimeType: String?, private val codecs: Set<String>) {
    fun isFormatSupported(format: TrackFormat, checkPerformance: Boolean): Boolean =
        format.codecs == null || format.codecs in codecs
}

object CodecUtil {
    /** Dolby Vision profiles 4 and 8 fall back to HEVC, profile 9 to AVC; anything else has no alternative. */
    @JvmStatic
    fun alternativeMimeType(format: TrackFormat): String? {
        if (format.mimeType != "video/dolby-vision") return null
        return when (format.codecs?.split('.')?.getOrNull(1)?.toIntOrNull()) {
            4, 8 -> "video/hevc"
            9 -> "video/avc"
            else -> null
        }
    }
}
