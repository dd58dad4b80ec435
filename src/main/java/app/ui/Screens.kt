package app.ui

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ExitToApp
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.zIndex
import androidx.core.view.ViewCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import app.bottombar.RichBottomBar
import app.bottombar.RichBottomBarViewModel
import app.compat.DispatchAdapter
import app.inappupdate.DelegateObserver
import app.inappupdate.EventHandler
import app.inappupdate.MainWebController
import app.inappupdate.SplashHost
import app.util.UiColorUtils
import com.web2native.MainActivity
import components.ActionState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/** The four screens, in the order indexedScreen counts them. */
val screenRoutes = listOf("splashScreen", "mainScreen", "noInternetScreen", "inAppUpdateScreen")

/** How long the splash shows before it gives way to the main screen. */
const val SPLASH_DELAY_MS = 2000L

/**
 * The app's Compose host: one NavHost over the four screens, starting at the splash. Its
 * NavController is the controller's navController. It colours the bars at start and on each
 * configuration change, and draws edge to edge when the settings ask for it.
 */
@Composable
fun ControllerScreen(controller: MainWebController) {
    val navController = rememberNavController()
    controller.navController = navController
    val edgeToEdge = controller.appConfig.edgeToEdge == true
    val statusColor = controller.appConfig.systemBarColors?.statusColor
    NavHost(navController, startDestination = "splashScreen") {
        screenRoutes.forEachIndexed { index, route ->
            composable(route) { indexedScreen(index, controller) }
        }
    }
    LaunchedEffect(Unit) {
        StatusBarCoroutine(controller).run()
        // After StatusBarCoroutine's observer, each configuration change applies the settings'
        // colours again; a status colour of systemBarColors then colours both bars, and the last
        // handler records whether the screen is in landscape.
        val handlers = listOf(AppStateHandler(controller, mutableStateOf(controller.appConfig), 2)) +
            if (statusColor?.hex == null) emptyList() else listOf(
                AppStateHandler(controller, mutableStateOf(statusColor), 4), AppStateHandler(controller, mutableStateOf(false), 5)
            )
        handlers.forEach { controller.webViewState?.configuration?.observe(controller.parentActivity, DelegateObserver(it, 7)) }
    }
    LaunchedEffect(Unit) { EdgeToEdgeCoroutine(edgeToEdge, controller).run() }
    DisposableEffect(Unit) { EdgeToEdgeCallback(edgeToEdge, controller) }
}

/** Shows route, staying or going back to it when it is on the back stack, else replacing the screen from. */
fun showScreen(nav: NavHostController, route: String, from: String) {
    if (nav.currentDestination?.route != route && !nav.popBackStack(route, false)) {
        nav.navigate(route) { popUpTo(from) { inclusive = true } }
    }
}

/**
 * Colours both bars as StatusBarCoroutine does: setSystemBarColors on API 30+ without
 * edge-to-edge, else the compat helper.
 */
fun applyBarColors(controller: MainWebController, nav: String, status: String, colorStatus: Boolean) {
    if (controller.appConfig.edgeToEdge != true && Build.VERSION.SDK_INT >= 30) {
        UiColorUtils.setSystemBarColors(status, nav, controller.parentActivity, colorStatus)
    } else {
        UiColorUtils.setSystemBarColorsCompat(controller.contextActivity, nav, status, colorStatus)
    }
}

/** The screens' coroutine bodies are Java SuspendLambdas; this lets LaunchedEffect run them. */
@Suppress("UNCHECKED_CAST")
private fun job(body: Any): suspend CoroutineScope.() -> Unit = body as suspend CoroutineScope.() -> Unit

/** Screen index of screenRoutes, filling the window; the loading layer covers the main screen while loading. */
@Composable
fun indexedScreen(index: Int, controller: MainWebController) {
    Box {
        indexedContent(controller, index, Modifier.fillMaxSize())
        if (index == 1 && controller.loadingState.value) indexedOverlay(1, controller)
    }
}

@Composable
fun indexedContent(controller: MainWebController, index: Int, modifier: Modifier) {
    when (index) {
        0 -> splashContent(controller, modifier)
        1 -> controllerContent(controller, modifier)
        2 -> noInternetContent(controller, modifier)
        else -> Box(modifier, contentAlignment = Alignment.Center) {
            Text("A new version of the app is available.")
        }
    }
}

/**
 * The app's label until the splash delay has passed. The splash counts the seconds it has shown in
 * the splash holder's liveState; TimedCheckHandler, observing it, dismisses the splash then or has
 * SplashDelayCoroutine wait out the rest. A splash page name makes ScriptLoadJob tell the page, and
 * its unlock flag lets ConditionalActionJob dismiss the splash at once.
 */
@Composable
private fun splashContent(controller: MainWebController, modifier: Modifier) {
    val context = LocalContext.current
    val unlocked = remember { mutableStateOf(false) }
    Box(modifier, contentAlignment = Alignment.Center) {
        Text(context.applicationInfo.loadLabel(context.packageManager).toString(), fontSize = 24.sp)
    }
    LaunchedEffect(Unit) {
        WindowUtils.splashActive = true
        WindowUtils.pending = true
        WindowUtils.startTime = System.currentTimeMillis()
        val seconds = controller.pageStateHolder?.liveState
        val check = TimedCheckHandler(1, SPLASH_DELAY_MS, controller)
        seconds?.observe(controller.parentActivity, Observer<Int> { check.invoke(it) })
        // On the main dispatcher the delay runs on the main looper's clock
        withContext(Dispatchers.Main) {
            while (true) {
                delay(1000)
                seconds?.value = (seconds?.value ?: 0) + 1
            }
        }
    }
    // Insets the window dispatches start SplashLaunchObserver in the splash screen's lifecycle; the
    // decor then applies them as it does without a listener
    val owner = LocalLifecycleOwner.current
    DisposableEffect(Unit) {
        val decor = controller.parentActivity.window.decorView
        val adapter = DispatchAdapter(0, SplashHost(controller, owner))
        ViewCompat.setOnApplyWindowInsetsListener(decor) { view, insets ->
            adapter.onApplyWindowInsets(view, insets)
            ViewCompat.onApplyWindowInsets(view, insets)
        }
        onDispose { ViewCompat.setOnApplyWindowInsetsListener(decor, null) }
    }
    LaunchedEffect(Unit, block = job(ScriptLoadJob(controller, controller.webViewHolder, unlocked, null)))
    LaunchedEffect(unlocked.value, block = job(ConditionalActionJob(controller, unlocked, null)))
}

/**
 * The main screen: the controller's root layout (EventHandler kind 2) between the top container
 * (kind 4) and the primary container (kind 3, its height tracked as the bottom bar's), above the
 * rich bottom bar when the settings list bottom-navigation items and the page has not hidden it.
 * Its effects clean up after the splash, colour the bars, follow up the notification permission,
 * keep the focused element above the keyboard, apply the page's safe-area top margin, turn pull to
 * refresh on and follow configuration changes; leaving it stops the tracking.
 */
@Composable
fun controllerContent(controller: MainWebController, modifier: Modifier) {
    val navItems = controller.appConfig.bottomNavigation?.navItems
    val density = LocalDensity.current
    val imeBottom = WindowInsets.ime.getBottom(density)
    val webSafeAreaTopPx = remember { mutableStateOf<Any?>(0) }
    val topMarginPx = remember { mutableStateOf<Any?>(0f) }
    val viewportHeight = remember { mutableStateOf<Any?>(0) }
    val visibleHeightPx = remember { mutableStateOf<Any?>(0) }
    val heightTracked = remember { mutableStateOf(true) }
    val swipeRefresh = remember { mutableStateOf(true) }
    val hidden = controller.hiddenComponents
    Column(modifier) {
        AndroidView({ context -> detached(EventHandler(controller, 4).invoke(context) as View) }, Modifier.fillMaxWidth())
        AndroidView(
            factory = { context -> detached(EventHandler(controller, 2).invoke(context) as View) },
            modifier = Modifier.weight(1f).fillMaxWidth()
                .padding(top = with(density) { (topMarginPx.value as Float).toDp() })
                .onSizeChanged { viewportHeight.value = it.height }
        )
        AndroidView({ context ->
            detached(EventHandler(controller, 3).invoke(context) as View).apply {
                addOnLayoutChangeListener(LayoutHeightListener(context, controller, heightTracked, 1))
            }
        }, Modifier.fillMaxWidth())
        if (!navItems.isNullOrEmpty() && "bottom_navigation" !in hidden) {
            val viewModel = viewModel<RichBottomBarViewModel>()
            val items = navItems.filter { it.id != "floating_button" || "floating_button" !in hidden }
            LaunchedEffect(imeBottom) { viewModel.isKeyboardOpenReactive.value = imeBottom > 0 }
            RichBottomBar(true, ArrayList(items), viewModel.selectedIndex.value, viewModel, { index, item ->
                viewModel.selectedIndex.value = index
                item.url?.let { controller.getWebView()?.loadUrl(it) }
            }, false)
        }
    }
    LaunchedEffect(Unit, block = job(StateCleanupJob(controller, null)))
    // Only systemBarColors' status colour colours both bars; without it the start colours stay apart
    val systemColor = controller.appConfig.systemBarColors?.statusColor?.hex
    LaunchedEffect(Unit) { ThemeSyncCoroutine(controller, systemColor == null, systemColor ?: "#FFFFFF").run() }
    LaunchedEffect(swipeRefresh.value, block = job(SwipeRefreshToggleJob(controller, swipeRefresh, null)))
    DisposableEffect(Unit) { EventHandler(controller, 5).invoke(null) as DisposableEffectResult }
    DisposableEffect(Unit) {
        // Configuration changes lay the root out again and may stop the tracking
        val configuration = controller.webViewState?.configuration
        val observers = listOf(DelegateObserver(EventHandler(controller, 6), 8), DelegateObserver(EventHandler(controller, 7), 8))
        observers.forEach { configuration?.observe(controller.parentActivity, it) }
        onDispose { observers.forEach { configuration?.removeObserver(it) } }
    }
    LaunchedEffect(Unit, block = job(NotificationPermissionJob(controller, null)))
    LaunchedEffect(Unit, block = job(DocumentCallbackJob(controller, webSafeAreaTopPx, topMarginPx, null)))
    LaunchedEffect(
        webSafeAreaTopPx.value, controller.trackingHelper.scrollOffset.floatValue,
        block = job(ScrollOffsetUpdateJob(controller, webSafeAreaTopPx, topMarginPx, null))
    )
    LaunchedEffect(viewportHeight.value, imeBottom) {
        // The part of the page above the keyboard
        visibleHeightPx.value = (viewportHeight.value as Int) - imeBottom
        job(ActiveElementProbeJob(controller, viewportHeight, visibleHeightPx, null))(this)
    }
}

/** A view the controller keeps: the same one comes back each time the main screen is shown. */
private fun detached(view: View): View = view.apply { (parent as? ViewGroup)?.removeView(this) }

/** Offline notice; Retry, once back online, restores the page and returns to the main screen. */
@Composable
private fun noInternetContent(controller: MainWebController, modifier: Modifier) {
    Column(modifier, Arrangement.Center, Alignment.CenterHorizontally) {
        Text("No internet connection")
        Button(onClick = {
            EventHandler(controller, 9).invoke(null)
            EventHandler(controller, 10).invoke(null)
        }) {
            Text("Retry")
        }
    }
}

/** Text in the given size, light on a dark theme. */
@Composable
fun textItem(text: String, controller: MainWebController, size: Float) {
    Text(text, fontSize = size.sp, color = if (controller.appConfig.darkTheme == true) Color.White else Color.Unspecified)
}

/**
 * A layer at z-order index over the screen, showing the loading indicator while loading. A tap on
 * it hands on a pending intent and ends the loading (AppStateHandler 0), as does its leaving.
 */
@Suppress("UNCHECKED_CAST")
@Composable
fun indexedOverlay(index: Int, controller: MainWebController) {
    Box(
        Modifier.fillMaxSize().zIndex(index.toFloat())
            .pointerInput(Unit, PointerInputHandler(0, controller, controller.loadingState)),
        contentAlignment = Alignment.Center
    ) {
        loadingIndicator(0, controller)
    }
    DisposableEffect(Unit) {
        AppStateHandler(controller, controller.loadingState as MutableState<Any?>, 1).invoke(null) as DisposableEffectResult
    }
}

/** While the controller is loading: a spinner for index 0, else a bar across the width. */
@Composable
fun loadingIndicator(index: Int, controller: MainWebController) {
    if (controller.loadingState.value) {
        if (index == 0) CircularProgressIndicator() else LinearProgressIndicator(Modifier.fillMaxWidth())
    }
}

/** The label of bottom-navigation item index. */
@Composable
fun indexedItem(index: Int, controller: MainWebController) {
    Text(controller.appConfig.bottomNavigation?.navItems?.getOrNull(index)?.label ?: "")
}

/** A setting row: its label (the app's label when it has none) and a switch reporting changes. */
@Composable
fun renderSettings(controller: MainWebController, state: ActionState, activity: MainActivity, onChange: (Boolean) -> Unit) {
    Row(Modifier.fillMaxWidth().padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
        textItem(state.label ?: activity.applicationInfo.loadLabel(activity.packageManager).toString(), controller, 16f)
        Spacer(Modifier.weight(1f))
        Switch(checked = state.enabled, onCheckedChange = onChange)
    }
}

/** A link icon: opens url in the browser, or in the app's WebView. */
@Composable
fun browserLink(url: String, openInBrowser: Boolean, contentDescription: String, size: Float) {
    val context = LocalContext.current
    Icon(
        Icons.AutoMirrored.Filled.ExitToApp, contentDescription,
        Modifier.size(size.dp).clickable {
            if (openInBrowser) {
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            } else {
                (context as MainActivity).dataObject.getWebView()?.loadUrl(url)
            }
        }
    )
}

/** A drawable icon over its label, in the primary colour when selected. */
@Composable
fun iconLabel(icon: Int, label: String, selected: Boolean = false) {
    val color = if (selected) MaterialTheme.colorScheme.primary else LocalContentColor.current
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Icon(painterResource(icon), label, tint = color)
        Text(label, color = color)
    }
}
