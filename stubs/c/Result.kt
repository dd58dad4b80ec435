// Stand-in for an unidentified library result and the task that delivers it to a worker reference (library internals).
package c

class z_2(val value: Any?)

class e_2(private val res: z_2, private val ref: i.h_2) : Runnable {
    override fun run() { ref.result = res.value }
}
