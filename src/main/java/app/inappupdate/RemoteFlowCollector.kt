package app.inappupdate

import com.web2native.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.callbackFlow

/**
 * Coroutine body that collects the update manager's events into the activity; it runs again each
 * time the activity is started.
 */
class RemoteFlowCollector(val activity: MainActivity) : suspend (CoroutineScope) -> Unit {

  override suspend fun invoke(scope: CoroutineScope) {
    // Collect the manager's events into the activity
    val manager = activity.updateManager
    // With no update manager the body completes at once with Unit.
    if (manager != null) {
      callbackFlow(UpdateEventsProducer(manager, null)).collect(UpdateEventCollector(1, activity))
    }
  }
}
