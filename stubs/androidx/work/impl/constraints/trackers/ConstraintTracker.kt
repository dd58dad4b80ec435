// Stand-in for WorkManager's ConstraintTracker and ConstraintListener (library internals; work-runtime is not on the class path).
package androidx.work.impl.constraints.trackers

class ConstraintTracker(var state: Any?) {
    fun interface ConstraintListener {
        fun onConstraintChanged(newValue: Any?)
    }

    companion object {
        /** The state setter's lambda: tells every listener the tracker's state. */
        @JvmStatic fun notifyListeners(listeners: List<*>, tracker: ConstraintTracker) =
            listeners.forEach { (it as ConstraintListener).onConstraintChanged(tracker.state) }
    }
}
