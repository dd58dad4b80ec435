/*
 * One Function1 over a single MutableState, with the action picked by kind. Kinds 0 and 2 and any
 * other unlisted kind return the stored View, and kind 3 returns the stored WebView or null. Kind
 * 1 stores a Boolean, and kinds 4 and 5 reset the state to false on a configuration event.
 */
package app.ui

import android.content.Context
import android.content.res.Configuration
import android.view.View
import android.webkit.WebView
import androidx.compose.runtime.MutableState

class ViewStateLambda(val viewState: MutableState<Any?>, val kind: Int) : Function1<Any?, Any?> {
    override operator fun invoke(p0: Any?): Any? {
        when (kind) {
            0 -> {
                p0 as Context
                // The Context is only cast and never used; a null View throws here.
                return (viewState.value as View?)!!
            }
            1 -> {
                // A null argument throws instead of being stored.
                viewState.value = (p0 as Boolean?)!!
                return Unit
            }
            2 -> {
                p0 as Context
                return (viewState.value as View?)!!
            }
            3 -> {
                p0 as Context
                return viewState.value as WebView?
            }
            4 -> {
                val configEvent: Configuration = p0 as Configuration
                viewState.value = false
                return Unit
            }
            5 -> {
                val configEvent2: Configuration = p0 as Configuration
                viewState.value = false
                return Unit
            }
            else -> {
                p0 as Context
                return (viewState.value as View?)!!
            }
        }
    }
}
