package com.web2native

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.KeyEvent
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.lifecycle.lifecycleScope
import app.core.AppGlobals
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
        dataObject = MainWebController(this, this, json.decodeFromString(AppSettings.serializer(), settings))
        AppGlobals.mainConfig = dataObject
        // The permission handler exists before any intent is handled; chat links wait for it
        dataObject.permissionHandler = NativeHandler(dataObject)
        WebAppHelper.handleIntent(dataObject, intent)
        InstallReferrerHelper(dataObject, 0)
        lifecycleScope.launch(block = LifecycleWaitCoroutine(this))
        setContent { ControllerScreen(dataObject) }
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
