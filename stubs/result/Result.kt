// Stand-in names for androidx.activity's ActivityResult and ActivityResultCallback (renamed library types).
package result

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback

typealias ActivityOutcome = ActivityResult

interface ResultCallback : ActivityResultCallback<ActivityResult> {
    fun onResult(o: Any?)
    override fun onActivityResult(result: ActivityResult) = onResult(result)
}
