// Stand-in for Compose's lazy-layout measured item (library internal): its packed size.
package lazylayout

/** A measured item; [packedSize] holds the width in the high 32 bits and the height in the low 32. */
class MeasuredItem(val packedSize: Long)
