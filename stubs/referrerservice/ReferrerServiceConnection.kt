// Stand-in for the install-referrer client's private service connection.
package referrerservice

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import installreferrer.ReferrerClient
import listeners.ReferrerSetupListener

class ReferrerServiceConnection(val client: ReferrerClient, val listener: ReferrerSetupListener) : ServiceConnection {
    override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
        client.service = binder
        client.state = 2
        listener.onSetupFinished(0)
    }

    /**
     * Unlike the library, this does not tell the listener of the disconnect.
     */
    override fun onServiceDisconnected(name: ComponentName?) {
        client.service = null
        client.state = 0
    }
}
