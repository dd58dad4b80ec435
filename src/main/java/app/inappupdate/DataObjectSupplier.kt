/*
 * Runs a no-argument action on a MainWebController, chosen by kind. Kind 0 returns the Bluetooth
 * adapter from the activity's system service. Kind 1 shows a conversation when the handler util is
 * set, and kind 2 reads fullscreenHandler. Any other kind navigates back.
 */
package app.inappupdate

import android.bluetooth.BluetoothManager

class DataObjectSupplier(dataObject: MainWebController, kind: Int) : () -> Any? {
    override fun invoke(): Any? {
        when (this.kind) {
            0 -> {
                return (this.dataObject.contextActivity.getSystemService("bluetooth") as BluetoothManager).adapter
            }
            1 -> {
                val dataObject = this.dataObject
                val util = dataObject.orufyConnectHandlerUtil
                util?.showConversation(dataObject.contextActivity)
                return Unit
            }
            2 -> {
                this.dataObject.fullscreenHandler
                return Unit
            }

            else -> {
                val dataObject = this.dataObject
                val navController = dataObject.navController
                val previousEntry = navController?.previousBackStackEntry
                val previousDestination = if (navController != null && previousEntry != null) {
                    previousEntry.destination
                } else null
                // With no previous back-stack entry, the activity is finished. popBackStack is
                // still called afterwards whenever a navController exists.
                if (previousDestination == null) {
                    dataObject.contextActivity.finish()
                }
                navController?.popBackStack()
                return Unit
            }
        }
    }
    val kind = kind
    val dataObject = dataObject
}
