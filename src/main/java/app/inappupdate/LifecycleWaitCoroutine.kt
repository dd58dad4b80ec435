package app.inappupdate

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.web2native.MainActivity
import kotlinx.coroutines.CoroutineScope

class LifecycleWaitCoroutine(val activity: MainActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The block restarts each time the activity reaches STARTED and is cancelled when it drops
        // below STARTED.
        // Does nothing once the activity is destroyed
        this.activity.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED, RemoteFlowCollector(this.activity))
    }
}
