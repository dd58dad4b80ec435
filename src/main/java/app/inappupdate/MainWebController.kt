/*
 * Builds and owns the app's main web screen. On construction it reads the app settings, colors the
 * system bars, inflates a container, creates and configures a WebView, sizes a full-screen root
 * layout, and loads the start URL with query parameters filled in from device data. It keeps
 * mutable fields and Compose state, such as the config, the current WebView, hidden components,
 * pending requests and dialog and loading state. The helpers it builds with `this` can read and
 * change that state. Property initializers and init blocks run top to bottom, so each step may use
 * only what is declared above it. After construction, resetState returns the load flags to their
 * starting values, and popWebView steps back through the container's stack of WebViews.
 */
package app.inappupdate

import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.navigation.NavHostController
import app.compat.DispatchAdapter
import app.util.UiColorUtils
import helper.TrackingHelper
import helper.WebViewHandler
import launcher.ActivityLauncher
import splash.SplashHolder
import bridge.JavaScriptBridge
import com.web2native.AppAutoLaunchUtil
import com.web2native.MainActivity
import com.web2native.OrufyConnectHandlerUtil
import com.web2native.web_view.CustomWebViewContainer
import config.AppSettings
import dialogs.DialogManager
import jsinterface.JsInterfaceContext
import location.ActivityLaunchers
import location.GeoLocationManager
import location.LocationBridge
import location.LocationPermissionRequest
import observers.WebControllerObserver
import tracking.DownloadTracker
import tracking.ErrorTracker
import tracking.HistoryTracker
import tracking.SessionTracker
import utils.WebViewSetup
import webview.WebViewMessageHandler

class MainWebController(
    val contextActivity: MainActivity,
    @JvmField val parentActivity: MainActivity,
    appConfigData: AppSettings
) {

    var pendingPopupMessage: Message? = null
    var downloadHandler: NativeHandler? = null
    var pendingUrl: String? = null
    var shareHandler: NativeHandler? = null
    var lastUrl: String? = null
    var isPageLoaded = false
    var printHandler: NativeHandler? = null
    var pendingResult: Any? = null
    var fileChooserHandler: NativeHandler? = null
    var searchHandler: NativeHandler? = null
    var cameraHandler: NativeHandler? = null
    var locationPermissionRequest: LocationPermissionRequest? = null
    var intentHandler: NativeHandler? = null
    var permissionHandler: NativeHandler? = null
    var vibrationHandler: NativeHandler? = null
    var fullscreenContainer: FrameLayout? = null
    var soundHandler: NativeHandler? = null
    var videoContainer: FrameLayout? = null
    var brightnessHandler: NativeHandler? = null
    var webViewClientHandler: WebViewClientHandler? = null
    var chromeClientHandler: ChromeClientHandler? = null
    var player: Any? = null
    var batteryHandler: NativeHandler? = null
    var pageStateHandler: PageStateHandler? = null
    var microphoneHandler: NativeHandler? = null
    @JvmField var clipboardHandler: NativeHandler? = null
    var updateManager: Any? = null
    var orufyConnectHandlerUtil: OrufyConnectHandlerUtil? = null
    var playerListener: Any? = null
    var contactHandler: NativeHandler? = null
    var wakeLockHandler: NativeHandler? = null
    var fullscreenHandler: NativeHandler? = null
    lateinit var locationManager: GeoLocationManager
    var isRefreshing = false
    var notificationHelper: Any? = null
    var customTabsSession: Any? = null
    var retryCount = 0
    var messageHandler: WebViewMessageHandler? = null
    var currentTitle: String? = null
    @JvmField var popupHandler: NativeHandler? = null
    var isOnline: Boolean? = null
    var dialogHandler: NativeHandler? = null
    var reviewManager: Any? = null
    var geoHandler: NativeHandler? = null
    var savedState: Bundle? = null
    var historyTracker: HistoryTracker? = null
    var downloadUrl: String? = null
    var scanHandler: NativeHandler? = null
    var splashLayout: RelativeLayout? = null
    var storageHandler: NativeHandler? = null
    var errorLayout: RelativeLayout? = null
    var userAgent: String? = null
    var appAutoLaunchUtil: AppAutoLaunchUtil? = null

    /**
     * The three properties below are further names for the same activity passed as
     * contextActivity.
     */
    val activity: MainActivity = contextActivity
    @JvmField val rootActivity: MainActivity = contextActivity
    val context: MainActivity = contextActivity

    // Navigation of the Compose host, set when its NavHost is built
    var navController: NavHostController? = null

    // Native parts that the page can hide, and their flags
    var primaryContainer: FrameLayout? = null
    @JvmField var secondaryContainer: ViewGroup? = null
    var topContainer: RelativeLayout? = null
    var bottomContainer: View? = null
    var advancedBottomNavigation: Any? = null
    val historyStack: MutableList<Map<String, String>> = mutableListOf()
    var isActive = true
    var isLoaded = true
    var isReady = true
    var isRunning = true
    var isVisible = true
    var isOfflineMode = false
    var isSplashVisible = true
    lateinit var inAppPurchaseUtil: Any
    // Keys of the native parts the page has hidden, read by the screens
    val hiddenComponents = mutableStateListOf<String>()

    @JvmField val trackingHelper = TrackingHelper(contextActivity)
    @JvmField val viewStateHolder = WebViewHandler(this)
    @JvmField var notificationManager: ActivityLauncher? = ActivityLauncher(this)
    @JvmField var pageStateHolder: SplashHolder? = SplashHolder()
    /**
     * This is read from pageStateHolder on every access, so assigning a new holder there also
     * changes what splashData returns.
     */
    val splashData: SplashHolder? get() = pageStateHolder
    @JvmField var splashPageName: String? = appConfigData.splashPageName
    var webViewState: WebViewHolder? = WebViewHolder()

//Config
    val appConfigHolder = mutableStateOf<AppSettings?>(appConfigData)

// State variables
    var state = "splashScreen"
    var scriptBridge = ""
    /**
     * This is evaluated during construction and throws if the config has no url. Query parameters
     * are appended to it later, in the last init block.
     */
    var startUrl: String = appConfig?.url!!
    /**
     * This holds the WebView the page currently shows. It starts as null and is filled by the init
     * block that creates the first WebView.
     */
    val webViewHolder = mutableStateOf<WebView?>(null)
    val downloadTracker = DownloadTracker()
    var isFirstLoad = true
    var shouldShowSplash = true
    var shouldShowLoader = true
    var shouldRestoreState = true
    var shouldInjectScripts = true

    init {
        // The loader receives this controller while it is still being built, so any property
        // declared below this line still holds its default value at that moment.
        WebViewSetup.runAsync(UserAgentLoader(this, 0))
    }

    var isInForeground = true
    var isNetworkAvailable = true
    var canGoBack = true

//Constants
    val requestCodeFile = 101
    val requestCodeCamera = 102
    val requestCodeLocation = 102
    val requestCodeAudio = 103
    val requestCodeNotify = 200
    val requestCodeBluetooth = 1003

    val javaScriptBridge = JavaScriptBridge(this)
    val dialogState = mutableStateOf<Any?>(null)
    val loadingState = mutableStateOf<Boolean>(false)
    val pendingRequests = mutableStateListOf<Any?>()

    init {
        // Colors the system bars unless the app runs without them
        if (appConfig?.fullScreen != true && Build.VERSION.SDK_INT >= 30) {
            val customColors = appConfig?.useCustomBarColors == true
            val navigationColor = if (customColors) {
                appConfig?.navigationBarColor ?: "#FFFFFF"
            } else {
                // Masking with 0xffffff drops the alpha byte before formatting as six hex digits.
                // For example, a color of 0xFF1A2B3C becomes "#1A2B3C".
                String.format("#%06X", contextActivity.getColor(2131100619) and 0xffffff)
            }
            val statusColor = if (appConfig?.useCustomBarColors == true) {
                appConfig?.statusBarColor ?: "#FFFFFF"
            } else {
                String.format("#%06X", contextActivity.getColor(2131100619) and 0xffffff)
            }
            UiColorUtils.setSystemBarColors(statusColor, navigationColor, parentActivity, true)
        }
    }

    val locationBridge = LocationBridge(this)
    val webViewContainer: CustomWebViewContainer? =
        LayoutInflater.from(contextActivity).inflate(2131558533, null).findViewById<CustomWebViewContainer>(2131362401)

    init {
        // The inflated container must be detached before it is added to the root layout
        if (webViewContainer?.parent != null) {
            (webViewContainer?.parent as ViewGroup).removeView(webViewContainer)
        }
        // The WebView is configured with startUrl before the query parameters are appended. The
        // URL that is actually loaded is set in the last init block.
        val view = WebView(contextActivity)
        WebViewSetup.configureWebView(this, view, startUrl)
        webViewContainer?.addWebView(view, false)
        // Publishing the view here makes the webView getter non-null from this point, which the
        // final loadUrl call relies on.
        webViewHolder.value = view
    }

    val launchers = ActivityLaunchers(this, parentActivity)
    val sessionTracker = SessionTracker()
    /**
     * The launchers are copied from the ActivityLaunchers instance built just above, so the order
     * of these two declarations has to stay as it is.
     */
    val jsInterfaceContext = JsInterfaceContext().apply {
        controller = this@MainWebController
        activity = this@MainWebController.activity
        fileChooserLauncher = launchers.fileChooserLauncher
        cameraLauncher = launchers.cameraLauncher
        permissionLauncher = launchers.permissionLauncher
        settingsLauncher = launchers.settingsLauncher
    }
    val dialogManager = DialogManager(this)

    init {
        WebControllerObserver(this)
    }

    val errorTracker = ErrorTracker()
    /**
     * This is read once at construction. A later change to appConfigHolder does not update it.
     */
    var nativeNavigation = appConfig?.nativeNavigation == true

    init {
        // popWebView invokes this listener whenever it switches the current WebView back to the
        // previous one.
        webViewContainer?.onWebViewChanged = WebViewChangeListener(this, 0)
    }

 // parent host
    @JvmField val rootLayout: ScreenHolder = ScreenHolder(contextActivity).apply {
        id = View.generateViewId()
        // The init below replaces this with exact pixel sizes.
        layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
    }

    init {
        // The container has already been detached from its inflated parent by the earlier init
        // block, so it can be added here without a second parent.
        rootLayout.addView(webViewContainer)
        if (appConfig?.features?.filePicker?.enabled == true) {
            // AndroidX requires result callbacks to be registered before the activity reaches
            // STARTED. Because of that, this registration only works if the controller is built
            // early in the activity's lifecycle.
            parentActivity.registerForActivityResult(ActivityResultContracts.StartActivityForResult(), DispatchAdapter(5, this))
        }
        // Lays out the root at full screen size before it is attached to a window
        val displayMetrics = contextActivity.resources.displayMetrics
        val widthPixels = displayMetrics.widthPixels
        val heightPixels = displayMetrics.heightPixels
        // For example, a 1080 by 2400 display gives exact measure specs of 1080 and 2400, and the
        // root is laid out at (0, 0, 1080, 2400).
        rootLayout.layoutParams = ViewGroup.LayoutParams(widthPixels, heightPixels)
        rootLayout.measure(
            View.MeasureSpec.makeMeasureSpec(widthPixels, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(heightPixels, View.MeasureSpec.EXACTLY)
        )
        rootLayout.layout(0, 0, rootLayout.measuredWidth, rootLayout.measuredHeight)
    }

    val backPressHandler = BackPressHandler(this, contextActivity)

    init {
        val queryParameters = appConfig?.queryParameters
        // The block runs only when the settings list at least one parameter.
        if ((queryParameters?.size ?: 0) > 0 && queryParameters != null) {
            // Values naming a device property are replaced by that property
            val resolvedParameters = queryParameters.filter {
                // Both name and value must contain a non-whitespace character. Entries with a
                // null, empty or blank name or value are dropped.
                !it.name.isNullOrEmpty() && !it.value.isNullOrEmpty() &&
                    !it.name.isNullOrBlank() && !it.value.isNullOrBlank()
            }.associate {
                val value = it.value
                // Every whitespace character in the name becomes a hyphen, so "user id" becomes
                // "user-id". If two names map to the same key, associate keeps the last one.
                val key = it.name!!.replace(Regex("\\s"), "-")
                // The value is lowercased only to match it against the placeholder names. When
                // nothing replaces it, the original value keeps its case.
                val placeholder = value!!.lowercase()
                // The device info is fetched again for each entry that passes the filter.
                val deviceInfo = NativeHandler.getDeviceInfo(contextActivity)
                val resolved = when (placeholder) {
                    "language" -> deviceInfo["language"].toString()
                    "device" -> deviceInfo["model"].toString().replace(" ", "_")
                    "os" -> deviceInfo["osVersion"].toString()
                    "appid" -> deviceInfo["appId"].toString()
                    "version" -> deviceInfo["appVersion"].toString()
                    "platform" -> "android"
                    else -> ""
                }
                // A value such as "OS" resolves to the device's OS version. Any value that is not
                // a placeholder, such as "promo", resolves to an empty string and is sent
                // unchanged.
                key to if (!resolved.isBlank()) resolved else value
            }
            // Each pair is appended to the existing URL, so a query string already in startUrl is
            // kept. Uri.Builder encodes the names and values as it appends them.
            startUrl = resolvedParameters.entries.fold(Uri.parse(startUrl).buildUpon()) { builder, (key, value) ->
                builder.appendQueryParameter(key, value)
            }.build().toString()
        }
        // The WebView first loads the start URL with its resolved query parameters
        webView?.loadUrl(startUrl)
    }

    /**
     * The JVM getter is renamed so that it does not clash with the explicit getAppConfig() below,
     * which has the same signature. It throws if the holder has been set to null.
     */
    @get:JvmName("appConfigValue")
    val appConfig: AppSettings
        get() = appConfigHolder.value!!

    fun getAppConfig(): AppSettings = appConfig

    // --- helper to get current WebView ---
    @get:JvmName("webViewValue")
    val webView: WebView?
        get() = webViewHolder.value

    fun getWebView(): WebView? = webView

    val jsInterface get() = javaScriptBridge

    /**
     * Sets every load and splash flag back to true, as it was at construction. It also clears the
     * queued requests and removes messages with what codes 99 and 100 from the message handler's
     * queue, so those messages are not delivered after the reset.
     */
    fun resetState() {
        shouldRestoreState = true
        shouldInjectScripts = true
        isFirstLoad = true
        shouldShowSplash = true
        shouldShowLoader = true
        val requests = pendingRequests
        if (!requests.isEmpty()) {
            requests.clear()
        }
        val handler = messageHandler
        if (handler != null) {
            val messages = handler.handler
            messages.removeMessages(99)
            messages.removeMessages(100)
        }
    }

    /**
     * Does nothing when the container holds one WebView or none. Otherwise it drops the top
     * WebView from the list and makes the one below it current.
     */
    fun popWebView() {
        val container = webViewContainer
        if (container != null) {
            val webViews = container.webViews
            if (webViews.size > 1) {
                val removedView = webViews.removeAt(webViews.lastIndex)
                // Once the top view is removed, the last entry in the list is the previous page.
                val previousView = webViews.last()
                // Inserting the previous page at child index 0 draws it behind the page being
                // removed. With a width of 1080, it starts at -1080 and slides to 0, while the
                // removed page slides from its current offset to 1080.
                previousView.translationX = -container.width.toFloat()
                container.addView(previousView, 0)
                // Slides the top page out to the right while the previous one slides back in
                removedView.animate().translationX(container.width.toFloat()).setDuration(300L)
                    .setInterpolator(DecelerateInterpolator()).withEndAction { container.removeView(removedView) }.start()
                previousView.animate().translationX(0.0f).setDuration(300L).setInterpolator(DecelerateInterpolator())
                    .start()
                // The current view is switched and the listener notified right away, before the
                // 300 ms animations end. The removed view leaves the container only in the end
                // action.
                container.currentWebView = previousView
                container.onWebViewChanged?.invoke(previousView)
            }
        }
    }
}
