/*
 * Drives MainActivity's web controller end to end. It covers launch and new intents, the
 * JavaScript bridge, the web view service, page-finished and progress hooks, key forwarding, file
 * chooser results, the notification permission, the web view container, title rules and URL
 * routing. Most tests launch the activity and reach the controller through dataObject. They then
 * change its config holder or call a client or bridge method. Finally they read the shadow web
 * view's last loaded URL or evaluated script.
 */
package app.inappupdate

import android.Manifest.permission.POST_NOTIFICATIONS
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.util.Base64
import android.view.KeyEvent
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import bridge.JavaScriptBridge
import com.web2native.MainActivity
import com.web2native.OrufyConnectHandlerUtil
import config.Connect
import config.Toggle
import config.WebViewServiceConfig
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.time.Duration
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowNetworkCapabilities
import web.DataObjectConfig

// A sandbox of its own: Compose left busy by other classes' activities would keep its main screen from showing
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["app.inappupdate"])
class WebJobsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val start = "http://localhost:8080/?platform=android"
    private fun launch(intent: Intent? = null) = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
    private fun controller() = launch().get().dataObject
    /**
     * Four seconds of looper time lets the splash finish, so the steps that follow it, such as the
     * notification request, have run.
     */
    private fun afterSplash() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))

    // Compose state written here is applied before the test ends, so the next test's screens still update
    @After
    fun applyState() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    @Test
    fun launchAndDeepLinkIntents() {
        val activity = launch(Intent().putExtra("url", "http://localhost:8080/offers").putExtra("notificationTime", "1700000000"))
        val c = activity.get().dataObject
        val web = shadowOf(c.webView)
        assertEquals("http://localhost:8080/offers", web.lastLoadedUrl)
        // The notification time extra is saved unchanged to the notifications preferences.
        assertEquals("1700000000", app.getSharedPreferences("notifications", 0).getString("notificationTime", null))
        activity.newIntent(Intent().putExtra("url", null as String?)) // a url extra without a value is ignored
        assertEquals("http://localhost:8080/offers", web.lastLoadedUrl)
        activity.newIntent(Intent().putExtra("deepLink", "webapp.localhost:8080/deals"))
        // A webapp. prefix in a deepLink extra becomes an https URL on the same host.
        assertEquals("https://localhost:8080/deals", web.lastLoadedUrl)
        activity.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("webapp://localhost:8080/cart")))
        assertEquals("https://localhost:8080/cart", c.startUrl)
        activity.newIntent(Intent().putExtra("openURL", "https://elsewhere.example/")) // not the site's: the base URL
        assertEquals("http://localhost:8080/", web.lastLoadedUrl)
        // The chat activity is absent from this app: its link is logged, nothing starts
        val err = ByteArrayOutputStream()
        val stderr = System.err
        // Standard error is swapped out so the printed ClassNotFoundException can be checked, and
        // it is restored in finally for later tests.
        System.setErr(PrintStream(err, true))
        try {
            activity.newIntent(Intent().putExtra("deepLink", "sendbird_channel://room-1"))
        } finally {
            System.setErr(stderr)
        }
        assertTrue(err.toString().contains("ClassNotFoundException"))
        assertNull(shadowOf(app).nextStartedActivity)
        activity.newIntent(Intent().putExtra("closeApp", 1))
        // A closeApp extra finishes the activity.
        assertTrue(activity.get().isFinishing)
    }

    @Test
    fun pageHidesNativeParts() {
        val c = controller()
        val bridge = shadowOf(c.webView).getJavascriptInterface("NativeBridge") as JavaScriptBridge
        bridge.hideNativeComponents("[]")
        // An empty list hides nothing and adds no history entries.
        assertTrue(c.historyStack.isEmpty() && c.hiddenComponents.isEmpty())
        c.appConfigHolder.value = c.appConfig.copy(connect = Connect(Toggle(true)))
        bridge.hideNativeComponents("""["BOTTOM_NAVIGATION", "connect", "chat_widget"]""")
        // Names are lowercased. chat_widget is recorded in the history but not hidden, while
        // connect, enabled in the config above, is hidden.
        assertEquals(listOf("bottom_navigation", "connect"), c.hiddenComponents.toList())
        // The history starts with the current URL, followed by one hide entry per name in the
        // order given.
        assertEquals(listOf("url" to start, "hide" to "bottom_navigation", "hide" to "connect", "hide" to "chat_widget").map { mapOf(it) },
            c.historyStack)
        assertFalse(c.isActive || c.isLoaded)
    }

    @Test
    fun theBridgeThreadsCallRunsOnTheMainThread() {
        val activity = launch().get()
        val c = activity.dataObject
        val readOn = mutableListOf<Thread>()
        c.webViewHolder.value = object : WebView(activity) {
            // Records the thread that reads the URL, showing that a bridge call made on a
            // background thread is carried out on the main looper.
            override fun getUrl(): String = start.also { readOn += Thread.currentThread() }
        }
        val bridge = c.javaScriptBridge
        Thread { bridge.hideNativeComponents("[\"bottom_navigation\"]") }.apply { start(); join() }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(Looper.getMainLooper().thread), readOn)
        assertEquals(listOf("bottom_navigation"), c.hiddenComponents.toList())
    }

    @Test
    fun offloadsToWebViewService() {
        val activity = launch()
        val c = activity.get().dataObject
        val started = shadowOf(app)
        activity.saveInstanceState(Bundle()) // the shipped settings leave the service off
        assertNull(started.nextStartedService)
        c.appConfigHolder.value = c.appConfig.copy(webViewService = WebViewServiceConfig(Toggle(true)))
        activity.saveInstanceState(Bundle())
        val intent = started.nextStartedService
        // A second save does not start the service again.
        activity.saveInstanceState(Bundle())
        assertNull(started.nextStartedService)
        // Offloading switches the controller into offline mode.
        assertTrue(c.isOfflineMode)
        assertEquals("start_web_view_service", intent.action)
        assertNotNull(intent.getBundleExtra("bundle"))
        // The service must be declared in the manifest for the intent to reach it.
        assertNotNull(app.packageManager.getServiceInfo(ComponentName(app, WebViewService::class.java), 0))
        val service = Robolectric.buildService(WebViewService::class.java, intent).create().startCommand(0, 1).get()
        // Started with that intent, the service loads the start URL in its own web view.
        assertEquals(start, shadowOf(service.webView).lastLoadedUrl)
    }

    @Test
    fun customCssWhenAPageFinishes() {
        val c = controller()
        val web = shadowOf(c.webView)
        web.webViewClient.onPageFinished(c.webView, start) // the shipped CSS setting is empty
        assertEquals(start, web.lastLoadedUrl)
        c.appConfigHolder.value = c.appConfig.copy(customCss = "body{margin:0}")
        web.webViewClient.onPageFinished(c.webView, start)
        val css = Base64.encodeToString("body{margin:0}".toByteArray(), Base64.NO_WRAP)
        // The CSS is passed Base64-encoded inside a javascript: URL and decoded in the page with
        // window.atob.
        assertTrue(web.lastLoadedUrl.startsWith("javascript:") && "window.atob('$css')" in web.lastLoadedUrl)
    }

    @Test
    fun keysAreOfferedToThePageHandler() {
        val activity = launch().get()
        val web = shadowOf(activity.dataObject.webView)
        val before = web.lastEvaluatedJavascript
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        // Back is not offered to the page, so no script is evaluated.
        assertEquals(before, web.lastEvaluatedJavascript)
        activity.onKeyDown(KeyEvent.KEYCODE_ENTER, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
        // Other keys first ask whether the page defines handleKeyEvent.
        assertEquals("typeof handleKeyEvent === 'function'", web.lastEvaluatedJavascript)
        val probe = web.lastEvaluatedJavascriptCallback
        probe.onReceiveValue("false")
        // A false answer stops there, and nothing more is evaluated.
        assertEquals("typeof handleKeyEvent === 'function'", web.lastEvaluatedJavascript)
        probe.onReceiveValue("true")
        // On true the handler gets ENTER's key code, 66, and the current URL as a JSON string with
        // escaped slashes.
        assertEquals("handleKeyEvent(66, \"http:\\/\\/localhost:8080\\/?platform=android\")", web.lastEvaluatedJavascript)
    }

    @Test
    fun mediaTrackingAtFullProgress() {
        val c = controller()
        val web = shadowOf(c.webView)
        web.webChromeClient.onProgressChanged(c.webView, 50)
        // Half progress does not inject the media check script.
        assertFalse(web.lastEvaluatedJavascript.orEmpty().contains("mediaCheck"))
        web.webChromeClient.onProgressChanged(c.webView, 100)
        assertTrue(web.lastEvaluatedJavascript.startsWith("var mediaElement;mediaCheck();"))
    }

    @Test
    fun fileChooserCancelAndNotificationFollowUp() {
        val activity = launch().get()
        val c = activity.dataObject
        val webView = c.webView!!
        val params = object : WebChromeClient.FileChooserParams() {
            override fun getMode() = MODE_OPEN_MULTIPLE
            override fun getAcceptTypes() = arrayOf("*/*")
            override fun isCaptureEnabled() = false
            override fun getTitle() = null
            override fun getFilenameHint() = null
            override fun createIntent() = Intent()
        }
        val received = mutableListOf<List<Uri>?>()
        fun choose(result: Int, data: Intent?) {
            shadowOf(webView).webChromeClient.onShowFileChooser(webView, ValueCallback { received += it?.toList() }, params)
            // Each choice feeds a result for the started chooser intent back to the activity.
            shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, result, data)
        }
        val photo = Uri.parse("content://media/1")
        choose(Activity.RESULT_CANCELED, null)
        choose(Activity.RESULT_OK, Intent().setData(photo))
        // Cancelling delivers null, while an OK result with data delivers its single URI.
        assertEquals(listOf(null, listOf(photo)), received)
        // The stored callback is cleared once a result has been delivered.
        assertNull(c.viewStateHolder.filePathCallback)
        afterSplash()
        val request = shadowOf(activity).lastRequestedPermission
        // Once the splash is done, the notification permission is requested with code 200 and the
        // popup handler is a WebViewHolder.
        assertEquals(200, request.requestCode)
        assertArrayEquals(arrayOf(POST_NOTIFICATIONS), request.requestedPermissions)
        assertTrue(c.popupHandler is WebViewHolder)
    }

    @Test
    fun grantedNotificationsAreNotAskedAgain() {
        shadowOf(app).grantPermissions(POST_NOTIFICATIONS)
        val activity = launch().get()
        afterSplash()
        // The permission is already granted, so no request is made, yet the popup handler is still
        // set.
        assertNull(shadowOf(activity).lastRequestedPermission)
        assertTrue(activity.dataObject.popupHandler is WebViewHolder)
    }

    @Test
    fun rootLayoutWebViewBluetoothAndConnect() {
        val activity = launch().get()
        val c = activity.dataObject
        afterSplash()
        assertTrue(c.rootLayout.isAttachedToWindow)
        val popup = WebView(activity)
        // The added popup becomes the web view the controller reports.
        c.webViewContainer!!.addWebView(popup, true)
        assertSame(popup, c.webView)
        assertNotNull(DataObjectSupplier(c, 0)())
        DataObjectSupplier(c, 1)() // without the connect helper nothing is shown
        c.orufyConnectHandlerUtil = OrufyConnectHandlerUtil()
        DataObjectSupplier(c, 1)()
        // With the helper set, supplier 1 writes a single log line under the ConnectHandler tag.
        assertEquals(listOf("conversation requested by MainActivity"), ShadowLog.getLogsForTag("ConnectHandler").map { it.msg })
        assertEquals(Unit, DataObjectSupplier(c, 2)())
    }

    @Test
    fun titleRulesAndHandlerSetup() {
        val c = controller()
        val webView = c.webView!!
        c.appConfigHolder.value = c.appConfig.copy(
            titleRules = DataObjectConfig(arrayOf("*/cart*"), arrayOf("Cart"), arrayOf("Cart", "Loading"), "title")
        )
        val chrome = shadowOf(webView).webChromeClient as ChromeClientHandler
        chrome.onReceivedTitle(webView, "Cart")
        val title = chrome.pageTitle.titleUpdater.title
        // The title is ignored while the loaded URL does not match the cart pattern.
        assertNull(title.value)
        webView.loadUrl("http://localhost:8080/cart")
        chrome.onReceivedTitle(webView, "Cart")
        chrome.onReceivedTitle(webView, "Loading")
        // On the cart page "Cart" is kept even though "Loading" arrives after it.
        assertEquals("Cart", title.value)
        assertNotNull(chrome.pageTitle.handler)
    }

    @Test
    fun anAllowedUrlIsHandledOnceAndAnotherNot() {
        val activity = launch().get()
        val c = activity.dataObject
        val connectivity = activity.getSystemService(ConnectivityManager::class.java)!!
        val online = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NET_CAPABILITY_INTERNET) }
        // Gives the active network the internet capability before any routing is tried.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, online)
        val loads = mutableListOf<String>()
        c.webViewHolder.value = object : WebView(activity) {
            override fun loadUrl(url: String) { loads += url }
        }
        EventHandler(c, 10).invoke("http://elsewhere.example/")
        EventHandler(c, 10).invoke("http://localhost:8080/next")
        // Only the same-host URL reaches loadUrl, and it is loaded once.
        assertEquals(listOf("http://localhost:8080/next"), loads)
    }
}
