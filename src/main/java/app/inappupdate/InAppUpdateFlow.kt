package app.inappupdate

import androidx.compose.runtime.snapshotFlow
import functions.CapturingLambda
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

/**
 * In-app update flow: runs a first step on the main thread, waits until the
 * observed state matches, then routes to the update UI on the main thread.
 */
internal class InAppUpdateFlow(
    private val viewModel: InAppUpdateViewModel
) {
    suspend fun run() {
        withContext(Dispatchers.Main) { UpdateCheckCoroutine(viewModel)() }
        viewModel.mainWebController.shareHandler
        // Suspends until the observed value passes the predicate; routing never starts before
        // then.
        snapshotFlow(CapturingLambda(7, viewModel)).first(UpdateDialogCoroutine(2))

        // Routing runs on the main dispatcher, like the first step.
        withContext(Dispatchers.Main) { InAppUpdateRouter(viewModel).route() }
    }
}
