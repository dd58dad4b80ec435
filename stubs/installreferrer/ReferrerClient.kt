// Stand-in for the Play install-referrer client library (its client state and the service call it makes).
package installreferrer

import android.content.Context
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.os.Parcel

/** State 0 unconnected, 1 connecting, 2 connected, 3 closed; service is the bound store service. */
class ReferrerClient(val context: Context) {
    var state = 0
    var service: Any? = null
    var connection: ServiceConnection? = null

    /** Asks the bound service for the install referrer (its getInstallReferrer call, code 1). */
    fun installReferrer(): String? {
        val binder = service as IBinder? ?: return null
        val data = Parcel.obtain()
        val reply = Parcel.obtain()
        try {
            data.writeInterfaceToken("com.google.android.finsky.externalreferrer.IGetInstallReferrerService")
            data.writeInt(1)
            Bundle().apply { putString("package_name", context.packageName) }.writeToParcel(data, 0)
            binder.transact(1, data, reply, 0)
            reply.readException()
            return if (reply.readInt() != 0) Bundle.CREATOR.createFromParcel(reply).getString("install_referrer") else null
        } finally {
            data.recycle()
            reply.recycle()
        }
    }
}
