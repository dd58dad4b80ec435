package app.inappupdate

import android.bluetooth.BluetoothManager

/**
 * kind picks the action; any value above 2 performs back navigation.
 */
class DataObjectSupplier(dataObject: MainWebController, kind: Int) : () -> Any? {
    override fun invoke(): Any? {
        when (this.kind) {
            0 -> {
                // "bluetooth" is Context.BLUETOOTH_SERVICE; the adapter is null on devices without
                // Bluetooth.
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
                val navigator = dataObject.orientationSettings
                val navRoute = navigator?.previousBackStackEntry
                val isRequest = if (navigator != null && navRoute != null) {
                    navRoute.destination
                } else null
                if (isRequest == null) {
                    // With no previous entry the activity is finished, and popBackStack still runs
                    // afterwards.
                    dataObject.contextActivity.finish()
                }
                val navActivity = dataObject.orientationSettings
                navActivity?.popBackStack()
                return Unit
            }
        }
    }
    val kind = kind
    val dataObject = dataObject
}
