package app.ui

import app.inappupdate.MainWebController
import app.model.PurchaseState

/**
 * Posted to the UI thread when billing is available (kind 2, the only kind used): sets up the
 * purchase helper that later reads of inAppPurchaseUtil expect, starting with no purchases.
 */
class AppStateRunnable(val appState: MainWebController, val kind: Int) : Runnable {
    override fun run() {
        appState.inAppPurchaseUtil = PurchaseState()
    }
}
