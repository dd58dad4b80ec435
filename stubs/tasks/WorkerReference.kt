// Stand-in for an unidentified library worker reference, its result and the task that delivers the one to the
// other (library internals).
package tasks

/** [poster] runs posted tasks; the delivered result lands in [result]. */
class WorkerReference(val poster: Poster) {
    var result: Any? = null

    fun interface Poster {
        fun post(task: Runnable)
    }
}

class TaskResult(val value: Any?)

class ResultDelivery(private val result: TaskResult, private val reference: WorkerReference) : Runnable {
    override fun run() { reference.result = result.value }
}
