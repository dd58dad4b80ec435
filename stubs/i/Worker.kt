// Stand-in for an unidentified library worker reference (library internal): [l] runs posted tasks; the result lands in [result].
package i

class h_2(val l: Poster) {
    var result: Any? = null

    fun interface Poster {
        fun a(task: Runnable)
    }
}
