package app.inappupdate

import com.web2native.MainActivity
import kotlinx.coroutines.flow.FlowCollector

/** Takes each update event into the activity: the in-app update flow runs for it. */
class UpdateEventCollector(val kind: Int, val activity: MainActivity) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        InAppUpdateFlow(InAppUpdateViewModel(activity.dataObject)).run()
    }
}
