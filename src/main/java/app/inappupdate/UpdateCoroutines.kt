package app.inappupdate

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlin.coroutines.Continuation

/** First step of the update flow: marks the update available when the manager has one pending. */
class UpdateCheckCoroutine(val viewModel: InAppUpdateViewModel) {
    operator fun invoke() {
        viewModel.updateAvailable.value = viewModel.mainWebController.parentActivity.updateManager?.pendingUpdate != null
    }
}

/** Predicate of the update flow: passes once the observed value is true. */
class UpdateDialogCoroutine(val kind: Int) : suspend (Any?) -> Boolean {
    override suspend fun invoke(value: Any?): Boolean = value == true
}

/** Body of the update events flow: forwards each event of the manager until the flow closes. */
class UpdateEventsProducer(val manager: UpdateManager, val continuation: Continuation<Any?>? = null) :
    suspend (ProducerScope<Any?>) -> Unit {
    override suspend fun invoke(scope: ProducerScope<Any?>) {
        val listener: (Any?) -> Unit = { scope.trySend(it) }
        manager.listeners.add(listener)
        scope.awaitClose { manager.listeners.remove(listener) }
    }
}
