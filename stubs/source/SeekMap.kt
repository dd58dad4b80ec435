// Stand-in for media3's SeekMap and SeekMap.Unseekable (library types).
package source

interface SeekMap {
    fun getDurationUs(): Long
    fun isSeekable(): Boolean

    class Unseekable(private val durationUs: Long) : SeekMap {
        override fun getDurationUs(): Long = durationUs
        override fun isSeekable(): Boolean = false
    }
}
