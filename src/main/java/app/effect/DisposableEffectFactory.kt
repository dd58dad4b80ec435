package app.effect

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import app.inappupdate.MainWebController

/** What an effect undoes when it leaves: 6 stops the tracking, 7 clears the loading flag. */
class DisposableEffectFactory(val kind: Int, val controller: MainWebController, val state: MutableState<Any?>?) :
    DisposableEffectResult {
    constructor(kind: Int, controller: MainWebController) : this(kind, controller, null)

    override fun dispose() {
        when (kind) {
            6 -> controller.trackingHelper.setEnabled(false)
            else -> state?.value = false
        }
    }
}
