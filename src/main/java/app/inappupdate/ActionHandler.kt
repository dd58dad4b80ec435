package app.inappupdate

import androidx.compose.runtime.MutableState
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/**
 * kind picks the behaviour; a and b are cast to what that kind expects. 1 forwards the stored
 * insets to the host's root layout, 8 stores a safe-area top in both states, and the other kinds
 * hand the value to b.
 */
class ActionHandler(val kind: Int, val a: Any?, val b: Any?) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        when (kind) {
            1 -> {
                val insets = b as WindowInsetsCompat? ?: return Unit
                ViewCompat.dispatchApplyWindowInsets((a as SplashHost).mainWebController.rootLayout, insets)
            }
            8 -> {
                val topPx = (value as Number).toInt()
                @Suppress("UNCHECKED_CAST")
                (a as MutableState<Any?>).value = topPx
                @Suppress("UNCHECKED_CAST")
                (b as MutableState<Any?>).value = topPx.toFloat()
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                (b as (Any?) -> Any?).invoke(a)
            }
        }
        return Unit
    }
}
