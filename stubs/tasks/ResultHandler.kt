// Stand-in for a library task-completion listener (library type).
package tasks

import work.WorkResult

fun interface ResultHandler {
    fun handle(result: WorkResult?)
}
