// Stand-in for media3's SeekMap and SeekMap.Unseekable (library types): j() = getDurationUs, f() = isSeekable.
package o2

interface x_2 {
    fun j(): Long
    fun f(): Boolean
}

class o_2(private val durationUs: Long) : x_2 {
    override fun j(): Long = durationUs
    override fun f(): Boolean = false
}
