/*
 * Depending on action, either runs a one-time Play Store install referrer lookup or observes the
 * controller's page state. The lookup returns early once a shared-preferences flag is set.
 * Otherwise it posts a 5-second timeout task on the main looper and then either reports the
 * client's current state to the setup listener or binds to the Play Store referrer service. A
 * successful bind reports later through the connection. Every failure in the binding branch resets
 * the client state to 0 and passes a numeric code to the listener.
 */
package app.inappupdate

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import callbacks.OwnerCallback
import callbacks.ResultCallback
import common.DelayedTask
import installreferrer.ReferrerClient
import listeners.ReferrerSetupListener
import referrer.ReferrerResultHandler
import referrerservice.ReferrerServiceConnection
import utils.WebUtils

class InstallReferrerHelper(dataObjects: MainWebController, action: Int) {
    val dataObjects = dataObjects

    init {
        // Any action other than 1 observes page state instead.
        if (action == 1) {
            this.checkInstallReferrer()
        } else {
            this.observePageState()
        }
    }

    private fun checkInstallReferrer() {
        val activity = this.dataObjects.parentActivity

        // This method only reads the flag; nothing here writes it.
        if (activity.getSharedPreferences("google_install_referrer", Context.MODE_PRIVATE).getBoolean("is_referrer_checked", false))
            return

        val resultHandler = ReferrerResultHandler(activity, ResultCallback(11),
            OwnerCallback(3, this))
        val configuredUrl = this.dataObjects.getAppConfig()!!.referrerConfig?.url
        // A null or empty configured URL falls back to the literal "targetUrl". getAppConfig()
        // must not be null, or this throws.
        val targetUrl: String = if (configuredUrl == null || configuredUrl.length == 0)
            "targetUrl"
        else this.dataObjects.getAppConfig()!!.referrerConfig?.url!!

        val client = ReferrerClient(activity)
        val handler = Handler(Looper.getMainLooper())
        val timeout = DelayedTask(2, resultHandler)
        // The timeout runs after 5000 ms on the main thread. The same handler and task are handed
        // to the listener along with the client and result handler.
        handler.postDelayed(timeout, 5000L)

        val listener = ReferrerSetupListener(
            handler, timeout, client, resultHandler,
            targetUrl)

        // Connects the client to the Play Store install referrer service
        val context = client.context as Context
        val state = client.state
        // State 2 with both service and connection set reports code 0. States 1 (connecting) and 3
        // (closed) both report code 3. Any other state starts a new bind.
        if (state == 2 && client.service != null && client.connection != null) {
            WebUtils.logDebug("Service connection is valid. No need to re-initialize.")
            listener.onSetupFinished(0)
        } else if (state == 1) {
            WebUtils.logWarning("Client is already in the process of connecting to the service.")
            listener.onSetupFinished(3)
        } else if (state == 3) {
            WebUtils.logWarning("Client was already closed and can't be reused. Please create another instance.")
            listener.onSetupFinished(3)
        } else {
            WebUtils.logDebug("Starting install referrer service setup.")
            val intent = Intent("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE")
            intent.component = ComponentName("com.android.vending",
                "com.google.android.finsky.externalreferrer.GetInstallReferrerService")
            // Only the first resolved service is inspected. A null or empty list, or an entry
            // without serviceInfo, falls through to the unavailable path (code 2).
            val services = context.packageManager.queryIntentServices(intent, 0)
            if (services != null && !services.isEmpty()) {
                val serviceInfo = services[0].serviceInfo
                if (serviceInfo != null) {
                    val packageName = serviceInfo.packageName
                    val name = serviceInfo.name
                    var compatible = false
                    // The resolved service must come from com.android.vending and have a non-null
                    // class name; otherwise compatible stays false.
                    if ("com.android.vending" == packageName && name != null) {
                        val packageManager = context.packageManager
                        compatible = try {
                            // A missing Play Store package counts as incompatible, as does a version
                            // code below 80837300.
                            packageManager.getPackageInfo("com.android.vending", PackageManager.GET_META_DATA).versionCode >= 80837300
                        } catch (e: PackageManager.NameNotFoundException) {
                            false
                        }
                    }
                    if (compatible) {
                        val bindIntent = Intent(intent)
                        val connection = ReferrerServiceConnection(client, listener)
                        // The connection is stored on the client before binding and stays set even
                        // when the bind fails below.
                        client.connection = connection
                        val bindService: Boolean
                        try {
                            // On success the result arrives later through the connection, not from
                            // this method.
                            bindService = context.bindService(bindIntent, connection, Context.BIND_AUTO_CREATE)
                        } catch (e: SecurityException) {
                            WebUtils.logWarning("No permission to connect to service.")
                            client.state = 0
                            listener.onSetupFinished(4)
                            return
                        }
                        if (bindService) {
                            WebUtils.logDebug("Service was bonded successfully.")
                            return
                        }
                        // bindService returned false, which is reported as code 1.
                        WebUtils.logWarning("Connection to service is blocked.")
                        client.state = 0
                        listener.onSetupFinished(1)
                        return
                    }
                    WebUtils.logWarning("Play Store missing or incompatible. Version 8.3.73 or later required.")
                    client.state = 0
                    listener.onSetupFinished(2)
                    return
                }
            }
            // Reached when no service resolves or its serviceInfo is null.
            client.state = 0
            WebUtils.logDebug("Install Referrer service unavailable on device.")
            listener.onSetupFinished(2)
        }
    }

    private fun observePageState() {
        // Uses parentActivity as the lifecycle owner. Nothing is observed if pageStateHolder or
        // pageState is null. Kind 0 makes DelegateObserver cast its target to OwnerCallback.
        this.dataObjects.pageStateHolder?.pageState?.observe(this.dataObjects.parentActivity, DelegateObserver(OwnerCallback(2, this), 0))
    }
}
