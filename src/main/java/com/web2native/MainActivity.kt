package com.web2native

import android.content.Intent
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.net.Network
import android.os.Bundle
import android.view.KeyEvent
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.lifecycle.lifecycleScope
import app.core.AppGlobals
import app.inappupdate.EventHandler
import app.inappupdate.InstallReferrerHelper
import app.inappupdate.KeyEventChecker
import app.inappupdate.LifecycleWaitCoroutine
import app.inappupdate.MainWebController
import app.inappupdate.NativeHandler
import app.inappupdate.TaskDispatcher
import app.inappupdate.UpdateManager
import app.ui.ControllerScreen
import app.web.WebAppHelper
import config.AppSettings
import kotlinx.coroutines.launch

/**
 * Reads the settings from assets/app_settings.json, builds the web controller and shows its
 * Compose screens.
 */
class MainActivity : ComponentActivity() {
    lateinit var dataObject: MainWebController
    var updateManager: UpdateManager? = UpdateManager(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val settings = assets.open("app_settings.json").bufferedReader().use { it.readText() }
        val json = WebAppHelper.asJsonFormat { ignoreUnknownKeys = true }
        val appSettings = json.decodeFromString(AppSettings.serializer(), settings)
        // A bottom-bar icon is the drawable named as its iconName, '-' as '_'; a name without art gives none
        appSettings.bottomNavigation?.navItems?.forEach { item ->
            val id = resources.getIdentifier(item.iconName.orEmpty().replace('-', '_'), "drawable", packageName)
            if (id != 0) item.icon = getDrawable(id)
        }
        dataObject = MainWebController(this, this, appSettings)
        AppGlobals.mainConfig = dataObject
        // The permission handler exists before any intent is handled; chat links wait for it
        dataObject.permissionHandler = NativeHandler(dataObject)
        WebAppHelper.handleIntent(dataObject, intent)
        InstallReferrerHelper(dataObject, 0)
        lifecycleScope.launch(block = LifecycleWaitCoroutine(this))
        setContent { ControllerScreen(dataObject) }
        getSystemService(ConnectivityManager::class.java)!!.registerDefaultNetworkCallback(networkCallback)
    }

    // Losing the network routes to the no-internet screen; regaining it restores the page and
    // routes back to the main screen
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) = runOnUiThread {
            EventHandler(dataObject, 9).invoke(null)
            if (dataObject.navController?.currentDestination?.route == "noInternetScreen") EventHandler(dataObject, 10).invoke(null)
        }

        // The next return restores the page again
        override fun onLost(network: Network) = runOnUiThread {
            dataObject.jsInterface.restored = false
            EventHandler(dataObject, 10).invoke(null)
        }
    }

    override fun onDestroy() {
        getSystemService(ConnectivityManager::class.java)!!.unregisterNetworkCallback(networkCallback)
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        WebAppHelper.handleIntent(dataObject, intent)
    }

    // Leaving the app offloads the page to WebViewService when the settings enable it
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        TaskDispatcher(0, this, outState).run()
    }

    // Keys other than back are offered to the page's handleKeyEvent, when it has one
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode != KeyEvent.KEYCODE_BACK) KeyEventChecker(dataObject).checkKeyHandler(keyCode, dataObject.webView?.url ?: "")
        return super.onKeyDown(keyCode, event)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        dataObject.webViewState?.configuration?.value = newConfig
    }
}
