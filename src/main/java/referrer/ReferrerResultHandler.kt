package referrer

import android.net.Uri
import callbacks.OwnerCallback
import callbacks.ResultCallback
import com.web2native.MainActivity

/**
 * Ends the install-referrer check once, by result or by timeout: a referrer opens the target page
 * with it, and the check is recorded as done either way.
 */
class ReferrerResultHandler(val activity: MainActivity, val onDone: ResultCallback, val onReferrer: OwnerCallback) {
    var finished = false

    fun finish(referrer: String?, targetUrl: String?) {
        if (finished) return
        finished = true
        if (!referrer.isNullOrEmpty() && targetUrl != null) {
            onReferrer(Uri.parse(targetUrl).buildUpon().appendQueryParameter("referrer", referrer).build().toString())
        }
        onDone.onResult(activity)
    }
}
