package common

import referrer.ReferrerResultHandler

/** The referrer check's timeout (kind 2): ends the check without a referrer. */
class DelayedTask(val kind: Int, val handler: ReferrerResultHandler) : Runnable {
    override fun run() = handler.finish(null, null)
}
