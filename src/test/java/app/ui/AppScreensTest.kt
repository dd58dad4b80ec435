/*
 * Drives MainActivity under Robolectric through its splash, main, no-internet and update screens,
 * checking routing after the splash delay, back handling, stacked windows, bar colours, network
 * loss and return, pull-to-refresh, layout tracking, the bottom bar and the loading layer. Most
 * tests start the app through startApp or startMain. Some build the activity by hand and stop
 * after create, so they can swap the controller, web view or settings before it starts. Time moves
 * only when a test calls idle, which advances the paused main looper by the given milliseconds and
 * runs what falls due. The splash delay, the exit-flag reset and Compose work all depend on it.
 */
package app.ui

import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Handler
import android.os.Message
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.semantics.SemanticsNode
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModelProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.bottombar.RichBottomBarViewModel
import app.compat.DispatchAdapter
import app.inappupdate.MainWebController
import app.model.ColorSpec
import com.web2native.MainActivity
import config.SystemBarColors
import kotlinx.coroutines.MainScope
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast

/**
 * The screens as MainActivity shows them, and what they do. app.ui is instrumented so
 * that its System.currentTimeMillis (the splash's clock) follows the main looper's clock.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["app.ui"])
class AppScreensTest {
    /**
     * Status bar first, then navigation bar, so one list comparison checks both bars against the
     * settings.
     */
    private fun colors(a: MainActivity) = listOf(a.window.statusBarColor, a.window.navigationBarColor)
    /**
     * Hands the activity a copy of its own configuration, so nothing actually changes but
     * onConfigurationChanged still runs; idle then runs whatever that call posted.
     */
    private fun configChange(a: MainActivity) {
        a.onConfigurationChanged(Configuration(a.resources.configuration))
        idle()
    }

    // Pending Compose dispatches would be dropped with the looper's queue and stall later tests
    @After
    fun settle() = idle(1000)

    @Test
    fun splashGivesWayToMainAfterTheDelay() {
        val activity = startApp()
        val c = activity.dataObject
        // The splash's second counter, read before any time passes so the same LiveData can be
        // checked once the splash has handed off.
        val seconds = c.pageStateHolder!!.liveState!!
        idle(1500)
        // One second counted: TimedCheckHandler handed the rest of the delay to SplashDelayCoroutine
        assertEquals(1, seconds.value)
        assertFalse(seconds.hasObservers())
        assertEquals("splashScreen", c.route())
        // The pending flag stays set while the splash waits out the rest of its delay; the main
        // screen clears it below.
        assertTrue(WindowUtils.pending)
        // 1500 + 600 = 2100 ms, the same wait startMain uses, which is past the splash delay.
        idle(600)
        assertEquals("mainScreen", c.route())
        // The main screen's cleanup ends the splash flags
        assertFalse(WindowUtils.splashActive || WindowUtils.pending)
    }

    @Test
    fun splashPageIsToldToThePageAndDismissesAtOnce() {
        // Created but not started, so the controller can be replaced before start runs with it.
        val builder = Robolectric.buildActivity(MainActivity::class.java).create()
        val activity = builder.get()
        // Settings naming a splash page
        val c = MainWebController(activity, activity, activity.dataObject.appConfig.copy(splashPageName = "welcome"))
        activity.dataObject = c
        val scripts = mutableListOf<String>()
        // A WebView subclass that records each script instead of running it, placed in the holder
        // the controller reads its web view from.
        c.webViewHolder.value = object : WebView(builder.get()) {
            override fun evaluateJavascript(script: String, callback: ValueCallback<String>?) { scripts += script }
        }
        builder.start().resume().visible()
        // The first script sent is the splashPage assignment, with the name in double quotes.
        assertEquals("window.splashPage = \"welcome\";", scripts.first())
        // No idle has run, yet the route is already mainScreen: with a splash page named, the
        // native splash goes away at once.
        assertEquals("mainScreen", c.route())
    }

    @Test
    fun insetsTheWindowDispatchesReachTheRootLayoutThroughTheSplash() {
        val builder = Robolectric.buildActivity(MainActivity::class.java).create()
        val c = builder.get().dataObject
        val handed = mutableListOf<WindowInsetsCompat>()
        // Set before start, so every insets object the root layout receives is recorded, including
        // those that arrive during the splash.
        ViewCompat.setOnApplyWindowInsetsListener(c.rootLayout) { _, insets -> insets.also { handed += it } }
        builder.start().resume().visible()
        val insets = WindowInsetsCompat.Builder().setInsets(WindowInsetsCompat.Type.statusBars(), Insets.of(0, 50, 0, 0)).build()
        // A 50 px status-bar inset, dispatched at the decor view rather than at the root layout
        // itself.
        ViewCompat.dispatchApplyWindowInsets(builder.get().window.decorView, insets)
        idle(1000)
        // daysInApp has no observers at 1000 ms and gains them by 1600 ms, which marks the move
        // from splash to main screen.
        assertFalse(c.trackingHelper.daysInApp.hasObservers())
        idle(600)
        assertTrue(c.trackingHelper.daysInApp.hasObservers())
        // The last insets the root layout received still carry the 50 px top, so insets dispatched
        // during the splash reach it after the switch.
        assertEquals(50, handed.last().getInsets(WindowInsetsCompat.Type.statusBars()).top)
    }

    @Test
    fun backGoesBackThenConfirmsExitThenFinishes() {
        val activity = startMain()
        // The shadow lets the test set canGoBack and count goBack calls.
        val webView = shadowOf(activity.dataObject.webView)
        webView.setCanGoBack(true)
        activity.onBackPressedDispatcher.onBackPressed()
        // With history, back calls goBack once instead of starting the exit prompt.
        assertEquals(1, webView.goBackInvocations)
        webView.setCanGoBack(false)
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        // The exit flag resets 2 s later, so the next press asks again
        val exitFlag = activity.dataObject.backPressHandler.exitFlag
        // 1999 ms later the flag is still true, and it clears at exactly 2000 ms.
        idle(1999)
        assertEquals(true, exitFlag.value)
        idle(1)
        assertEquals(false, exitFlag.value)
        // The first press after the reset only shows the prompt again, and only a second press
        // inside the window finishes the activity.
        activity.onBackPressedDispatcher.onBackPressed()
        assertFalse(activity.isFinishing)
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aWindowThePageOpensIsStackedAndBackPopsIt() {
        val activity = startMain()
        val c = activity.dataObject
        val first = c.webView!!
        // Multiple-window support is on in the page's web view settings.
        assertTrue(first.settings.supportMultipleWindows())
        // The message carries a WebViewTransport on a main-looper handler; the chrome client puts
        // the new web view into it.
        val message = Message.obtain(Handler(Looper.getMainLooper()), 0, first.WebViewTransport())
        // Arguments are (view, isDialog false, isUserGesture true, message); true means the window
        // was taken.
        assertTrue(shadowOf(first).webChromeClient.onCreateWindow(first, false, true, message))
        // The first leaves the container, the new one is current and handed to the page
        assertEquals(null, first.parent)
        assertSame(c.webView, (message.obj as WebView.WebViewTransport).webView)
        // The new web view gets the same WebViewClient handler as the first.
        assertSame(c.webViewClientHandler, shadowOf(c.webView).webViewClient)
        assertEquals(2, c.webViewContainer!!.webViews.size)
        // Back pops the top window first, before any exit handling, and the first web view becomes
        // current again.
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(1, c.webViewContainer!!.webViews.size)
        assertEquals(first, c.webView)
    }

    @Test
    fun barColoursFromTheSettingsComeBackOnConfigurationChange() {
        val activity = startApp()
        // With 0 ms only already-queued work runs, so the activity is still on the splash.
        idle()
        val settings = listOf(Color.parseColor("#0D47A1"), Color.parseColor("#1565C0"))
        assertEquals(settings, colors(activity))
        // Both bars are zeroed, so the following assertion proves the configuration change puts
        // the settings' colours back.
        activity.window.statusBarColor = 0
        activity.window.navigationBarColor = 0
        configChange(activity)
        assertEquals(settings, colors(activity))
        // The main screen keeps them apart, also after night mode
        idle(2100)
        assertEquals(settings, colors(activity))
        activity.onConfigurationChanged(Configuration(activity.resources.configuration).apply { uiMode = Configuration.UI_MODE_NIGHT_YES })
        idle()
        assertEquals(settings, colors(activity))
    }

    @Test
    fun systemBarStatusColourColoursBothBarsOnConfigurationChange() {
        val builder = Robolectric.buildActivity(MainActivity::class.java).create()
        val c = builder.get().dataObject
        // Written into the settings holder before start, with only a status-bar ColorSpec; the
        // assertions show that single colour applied to both bars.
        c.appConfigHolder.value = c.appConfig.copy(systemBarColors = SystemBarColors(ColorSpec("#FF0000")))
        val activity = builder.start().resume().visible().get()
        idle()
        configChange(activity)
        assertEquals(List(2) { Color.RED }, colors(activity))
        // and on the main screen
        idle(2100)
        configChange(activity)
        assertEquals(List(2) { Color.RED }, colors(activity))
    }

    @Test
    fun eachReturnOfTheNetworkRestoresAndRetryWaitsForIt() {
        val activity = startMain()
        val c = activity.dataObject
        val manager = activity.getSystemService(ConnectivityManager::class.java)!!
        val cm = shadowOf(manager)
        // A capabilities object with INTERNET, registered for the active network, so the network
        // the callbacks name reports internet access.
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        val network = manager.activeNetwork!!
        val info = manager.activeNetworkInfo
        cm.setNetworkCapabilities(network, caps)
        // Two rounds, so the test proves that each return of the network restores the page, not
        // only the first.
        repeat(2) {
            cm.setActiveNetworkInfo(null)
            // The active network info is cleared and onLost goes to every registered callback,
            // which moves the app to noInternetScreen.
            cm.networkCallbacks.forEach { it.onLost(network) }
            idle()
            assertEquals("noInternetScreen", c.route())
            // Retry while the network is still gone leaves the route unchanged.
            click(activity, "Retry")
            assertEquals("noInternetScreen", c.route())
            cm.setActiveNetworkInfo(info)
            // The network info is restored and onAvailable goes to every callback; this is what
            // brings the page back.
            cm.networkCallbacks.forEach { it.onAvailable(network) }
            idle()
        }
        // Two reloads, one per return of the network.
        assertEquals(2, shadowOf(c.webView).reloadInvocations)
        // Only mainScreen is left on the back stack, so no noInternetScreen entry stays behind.
        assertEquals(listOf("mainScreen"), c.navController!!.currentBackStack.value.mapNotNull { it.destination.route })
        // Back therefore reaches the exit prompt instead of an old no-internet screen.
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun updateEventRoutesToTheUpdateScreen() {
        val activity = startMain()
        // The update manager is told a version named "1.1" is available; 100 ms is enough for the
        // route to change.
        activity.updateManager!!.onUpdateAvailable("1.1")
        idle(100)
        assertEquals("inAppUpdateScreen", activity.dataObject.route())
        assertTrue("A new version of the app is available." in texts(activity))
    }

    @Test
    fun pullToRefreshOnThenOff() {
        val c = startMain().dataObject
        // SwipeRefreshLayout's listener field is private, so reflection reads it to see which
        // listener is installed.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        assertTrue(c.rootLayout.isEnabled)
        // On the main screen the root layout is enabled and holds some listener other than a
        // DispatchAdapter.
        assertTrue(listener.get(c.rootLayout) != null && listener.get(c.rootLayout) !is DispatchAdapter)
        // The job is invoked directly, with MainScope as its receiver and no continuation, and
        // with a state holding false.
        SwipeRefreshToggleJob(c, mutableStateOf(false), null).invoke(MainScope(), null)
        // Afterwards refresh is disabled and the listener has been replaced by a DispatchAdapter.
        assertFalse(c.rootLayout.isEnabled)
        assertTrue(listener.get(c.rootLayout) is DispatchAdapter)
    }

    @Test
    fun layoutTrackingReportsHeightMarginAndScroll() {
        val activity = startMain()
        val c = activity.dataObject
        // A 120 px tall view with width -1 (MATCH_PARENT) in the primary container.
        c.primaryContainer!!.addView(View(activity), -1, 120)
        idle(100)
        // Robolectric does not draw, so the Compose view is laid out again by hand before the
        // height is read.
        relayout(activity)
        // Pixels to dp, truncated: at density 1.5, 120 px gives 80 dp.
        val dp = (120 / activity.resources.displayMetrics.density).toInt()
        // The bar height and the tracking sink both receive the converted value.
        assertEquals(dp, c.trackingHelper.bottomBarHeight.intValue)
        assertEquals(dp, c.trackingHelper.sink.value)
        // Listener 0 reports a bar's height while the secondary container holds views
        c.secondaryContainer = FrameLayout(activity).apply { addView(View(activity)) }
        // All eight coordinate arguments are zero, so the 60 px that is reported comes from the
        // view's own laid-out bounds.
        LayoutHeightListener(activity, c, mutableStateOf(true), 0).onLayoutChange(View(activity).apply { layout(0, 0, 10, 60) }, 0, 0, 0, 0, 0, 0, 0, 0)
        assertEquals((60 / activity.resources.displayMetrics.density).toInt(), c.trackingHelper.bottomBarHeight.intValue)
        // A focused element below the visible part is scrolled into it; "-1" (none) is left alone
        val density = activity.resources.displayMetrics.density
        // "-1" means there is no focused element, and scrollY stays 0.
        ActiveElementCallback(c, mutableStateOf(1000), mutableStateOf(300)).onReceiveValue("-1")
        assertEquals(0, c.webView!!.scrollY)
        ActiveElementCallback(c, mutableStateOf(1000), mutableStateOf(300)).onReceiveValue("400")
        // The element position is scaled by density and 300 is subtracted: at density 1, "400"
        // scrolls to 100.
        assertEquals((400 * density - 300).toInt(), c.webView!!.scrollY)
        // The page's scroll moves the top margin
        val margin = mutableStateOf<Any?>(0f)
        c.webView!!.scrollTo(0, 50)
        // With the page scrolled to 50 and a state of 120, the job writes 30f into the margin
        // state.
        ScrollOffsetUpdateJob(c, mutableStateOf<Any?>(120), margin, null).invoke(MainScope(), null)
        assertEquals(30f, margin.value)
    }

    @Test
    fun bottomBarShowsTheSettingsItemsSelectsOnTapAndHidesForThePage() {
        val activity = startMain()
        val c = activity.dataObject
        assertTrue(texts(activity).containsAll(listOf("Home", "Account")))
        // Tapping Account selects index 1 in the bottom bar's view model, which is kept on the
        // current back stack entry.
        click(activity, "Account")
        val model = ViewModelProvider(c.navController!!.currentBackStackEntry!!)[RichBottomBarViewModel::class.java]
        assertEquals(1, model.selectedIndex.value)
        // A label sits in the middle of its slot, as the floating button's overlay does
        fun find(n: SemanticsNode): SemanticsNode? = if ("Home" in n.texts()) n else n.children.firstNotNullOfOrNull(::find)
        // The unmerged tree keeps the label node apart from its clickable parent.
        val home = find(composeRoot(activity.window.decorView)!!.semanticsOwner.unmergedRootSemanticsNode)!!
        // The centres match within a 1 px tolerance.
        assertEquals(home.parent!!.boundsInRoot.center.x, home.boundsInRoot.center.x, 1f)
        // The items' icons are the drawables their icon names give
        val icons = c.appConfig.bottomNavigation!!.navItems!!.map { it.icon as BitmapDrawable }
        // The same pixel differs between the two item icons, so each item got its own drawable.
        assertNotEquals(icons[0].bitmap.getPixel(24, 24), icons[1].bitmap.getPixel(24, 24))
        // The keyboard's inset marks it open while it shows
        val compose = composeRoot(activity.window.decorView) as View
        // The keyboard inset is shown as 300 px and then as 0, with the visible flag set to match,
        // dispatched at the Compose view.
        for (ime in listOf(300, 0)) {
            ViewCompat.dispatchApplyWindowInsets(compose, WindowInsetsCompat.Builder()
                .setInsets(WindowInsetsCompat.Type.ime(), Insets.of(0, 0, 0, ime)).setVisible(WindowInsetsCompat.Type.ime(), ime > 0).build())
            idle()
            assertEquals(ime > 0, model.isKeyboardOpenReactive.value)
        }
        // The page asks, with a JSON array, for bottom_navigation to be hidden; 100 ms later the
        // labels are gone.
        c.jsInterface.hideNativeComponents("[\"bottom_navigation\"]")
        idle(100)
        assertFalse("Home" in texts(activity))
    }

    @Test // PointerInputHandler 0 on the loading layer
    fun tapOnTheLoadingLayerEndsLoading() {
        val activity = startMain()
        val c = activity.dataObject
        // Setting the loading state shows the layer that the tap below lands on.
        c.loadingState.value = true
        // A few main-looper tasks compose the layer; idling would spin on its looping spinner
        repeat(10) { shadowOf(Looper.getMainLooper()).runOneTask() }
        // A tap at the middle of the Compose view clears the loading state.
        tap(activity)
        assertFalse(c.loadingState.value)
    }

    @Test // configuration changes on the main screen stop the tracking once the page is inactive
    fun configurationChangeStopsTrackingWhenInactive() {
        val activity = startMain()
        val tracking = activity.dataObject.trackingHelper
        // This first change happens while the page is active, so update still copies the bar
        // height into the sink (40).
        activity.onConfigurationChanged(Configuration(activity.resources.configuration))
        tracking.bottomBarHeight.intValue = 40
        tracking.update()
        assertEquals(40, tracking.sink.value)
        // After the page is marked inactive, another configuration change stops the tracking, so
        // the later update leaves the sink at 40.
        activity.dataObject.isActive = false
        activity.onConfigurationChanged(Configuration(activity.resources.configuration))
        tracking.bottomBarHeight.intValue = 56
        tracking.update()
        assertEquals(40, tracking.sink.value)
    }

}
