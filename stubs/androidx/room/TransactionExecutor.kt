// Stand-in for Room's TransactionExecutor (library internal; Room is not on the class path).
package androidx.room

import java.util.ArrayDeque
import java.util.concurrent.Executor

/** Runs queued tasks one after another on [executor]; scheduleNext() hands on the next one. */
class TransactionExecutor(private val executor: Executor) {
    val tasks = ArrayDeque<Runnable>()
    var active: Runnable? = null

    @Synchronized fun scheduleNext() {
        active = tasks.poll()
        active?.let { executor.execute(it) }
    }
}
