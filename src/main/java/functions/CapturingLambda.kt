package functions

import app.inappupdate.InAppUpdateViewModel

/** Snapshot read of the update flow (kind 7): whether an update is available. */
class CapturingLambda(val kind: Int, val viewModel: InAppUpdateViewModel) : () -> Any? {
    override fun invoke(): Any? = viewModel.updateAvailable.value
}
