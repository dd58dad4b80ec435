// Stand-in for Guava's Ints.IntArrayAsList (private): a list view of an int array window.
package primitives

/** The ints of [array] from [start] (inclusive) to [end] (exclusive), as a list. */
class IntArrayList(val array: IntArray, val start: Int = 0, val end: Int = array.size) : AbstractList<Int>() {
    override val size: Int get() = end - start

    override fun get(index: Int): Int {
        if (index < 0 || index >= size) throw IndexOutOfBoundsException("Index: $index, Size: $size")
        return array[start + index]
    }
}
