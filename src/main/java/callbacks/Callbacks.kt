package callbacks

import android.app.Activity
import app.inappupdate.InstallReferrerHelper

/**
 * Callbacks of the install-referrer helper: 3 opens the referred page; 2 follows the page state and
 * runs the referrer check once, when a page has first fully loaded.
 */
class OwnerCallback(val kind: Int, val helper: InstallReferrerHelper) : (Any?) -> Any? {
    private var checkStarted = false

    override fun invoke(value: Any?): Any? {
        when (kind) {
            3 -> helper.dataObjects.webView?.loadUrl(value as String)
            else -> if (value == 100 && !checkStarted) {
                checkStarted = true
                InstallReferrerHelper(helper.dataObjects, 1)
            }
        }
        return Unit
    }
}

/** Result of the install-referrer check (kind 11): records that the check is done. */
class ResultCallback(val kind: Int) {
    fun onResult(o: Any?) {
        (o as Activity).getSharedPreferences("google_install_referrer", 0).edit()
            .putBoolean("is_referrer_checked", true).apply()
    }
}
