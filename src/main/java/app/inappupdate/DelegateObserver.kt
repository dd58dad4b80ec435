/*
 * Adapts a function object to a LiveData Observer. Each change is passed to the target after the
 * target is cast to the callback type that kind selects. Implementing FunctionAdapter makes
 * equality and hashing follow the wrapped target rather than the wrapper instance.
 */
package app.inappupdate

import androidx.lifecycle.Observer
import callbacks.OwnerCallback
import app.ui.AppStateHandler
import app.ui.StatusBarUpdater
import app.ui.ViewStateLambda
import kotlin.jvm.internal.FunctionAdapter

class DelegateObserver(val target: (Any?) -> Any?, val kind: Int) : Observer<Any?>, FunctionAdapter {
    /**
     * Going through getFunctionDelegate means every change first checks the target against kind,
     * so a mismatch fails when the first value arrives.
     */
    override fun onChanged(value: Any?) {
        @Suppress("UNCHECKED_CAST")
        (getFunctionDelegate() as (Any?) -> Any?).invoke(value)
    }

    override fun getFunctionDelegate(): Function<*> {
        // kind decides which type target is cast to; a target of another type throws
        // ClassCastException on the first change. Unlisted kinds fall back to StatusBarUpdater.
        when (this.kind) {
            0 -> {
                return this.target as OwnerCallback
            }

            1 -> {
                return this.target as ActionHandler
            }

            2 -> {
                return this.target as ActionHandler
            }

            3 -> {
                return this.target as ScreenCallback
            }

            4 -> {
                return this.target as StatusBarUpdater
            }

            5 -> {
                return this.target as EventHandler
            }

            6 -> {
                return this.target as ViewStateLambda
            }

            7 -> {
                return this.target as AppStateHandler
            }

            8 -> {
                return this.target as EventHandler
            }

            9 -> {
                return this.target as AppStateHandler
            }

            else -> {
                return this.target as StatusBarUpdater
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        // Equality holds with any Observer that is also a FunctionAdapter and has an equal
        // delegate, whatever its kind. hashCode agrees with this because it hashes the same
        // delegate.
        return other is Observer<*> && other is FunctionAdapter && this.getFunctionDelegate() == other.getFunctionDelegate()
    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }
}
