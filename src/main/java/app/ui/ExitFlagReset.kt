package app.ui

import androidx.compose.runtime.MutableState

/**
 * Posted 2000 ms after a back press that asked to confirm the exit: puts the exit flag back to
 * false, so a later press asks again. Kinds 2 and 3 (the two confirming branches) do the same.
 */
class ExitFlagReset(val state: MutableState<Any?>, val kind: Int) : Runnable {
    override fun run() {
        state.value = false
    }
}
