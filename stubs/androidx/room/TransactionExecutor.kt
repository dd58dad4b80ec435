// Stand-in for Room's TransactionExecutor (library internal; Room is not on the class path).
package androidx.room

import java.util.ArrayDeque
import java.util.concurrent.Executor

/** Runs queued tasks one after another on [executor]; a() (scheduleNext) hands on the next one. */
class F_2(private val executor: Executor) {
    val tasks = ArrayDeque<Runnable>()
    var active: Runnable? = null

    @Synchronized fun a() {
        active = tasks.poll()
        active?.let { executor.execute(it) }
    }
}
