package listeners

import android.os.Handler
import installreferrer.ReferrerClient
import referrer.ReferrerResultHandler

/** Ends the referrer check when the service setup finishes: code 0 reads the referrer, others end without one. */
class ReferrerSetupListener(
    val handler: Handler,
    val timeout: Runnable,
    val client: ReferrerClient,
    val resultHandler: ReferrerResultHandler,
    val targetUrl: String
) {
    fun onSetupFinished(code: Int) {
        handler.removeCallbacks(timeout)
        resultHandler.finish(if (code == 0) client.installReferrer() else null, targetUrl)
    }
}
