/*
 * Static helpers behind a web-wrapper activity, grouped in the companion of an abstract base
 * class. Incoming intents are routed by their extras and data URI into navigation, URL opening or
 * a UI-thread task on the shared MainWebController, whose app config also drives the custom CSS
 * injected into the WebView and the menu and onboarding screens. The Compose helpers nest:
 * listSection holds the remembered category, page-count and pager state, and hands them to
 * menuChipRowSection, which draws a chipRow plus a HorizontalPager of chipItem cards. Standalone
 * utilities cover SQLite argument binding, async Handler creation, OkHttp protocol parsing,
 * packed-size arithmetic and colour extraction from drawables.
 */
package app.web

import android.content.Intent
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Color as AndroidColor
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.ColorStateListDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView

import androidx.appcompat.widget.TooltipCompat
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.sqlite.db.SupportSQLiteProgram

import app.inappupdate.MainWebController
import app.inappupdate.TaskDispatcher
import app.links.UrlHandler
import app.live.asLiveString
import app.model.ChipConfig
import app.model.OnboardingItem
import app.navigation.isAllowedUrl
import app.navigation.openUrl
import app.notifications.NotificationTracker
import app.text.isNowAsLiveString
import app.text.resolveDeepLink
import app.theme.AppTheme

import coil.compose.AsyncImage

import com.google.accompanist.drawablepainter.rememberDrawablePainter
import com.web2native.MainActivity

import config.MenuCategory

import java.io.IOException
import java.lang.reflect.InvocationTargetException
import java.util.Collections

import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.pow
import kotlin.math.sin

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonBuilder

import okhttp3.Protocol

abstract class WebAppHelper {
    companion object {

        @JvmStatic
        fun handleIntent(mainWecController: MainWebController, intent: Intent) {
            // The extras below are checked in a fixed order and independently, so one intent can
            // trigger several actions, such as navigating to a "url" extra and then also opening
            // an "openURL" extra.
            val viewStateHolder = mainWecController.viewStateHolder
            val activity = mainWecController.contextActivity
            val uri: Uri? = intent.data
            val extras = intent.extras
            Log.e("LIVE_PREVIEW_LOG_Intent", "$uri , extras - \n $extras")
            // For the "url" extra, http(s) links containing "wa.me" or "whatsapp" navigate inside
            // the app with the splash shown. Other http(s) links go to UrlHandler first and fall
            // back to openUrl only when handleUrl returns false. Non-http values navigate only
            // when isAllowedUrl accepts them.
            if (intent.hasExtra("url")) {
                val url = intent.extras!!.getString("url") ?: return
                if (url.startsWith("https") || url.startsWith("http")) {
                    if (url.contains("wa.me") || url.contains("whatsapp")) {
                        mainWecController.isSplashVisible = true
                        viewStateHolder.navigation.navigateTo(url)
                    } else {
                        // getWebView() is force-unwrapped here, so this branch expects the
                        // controller to already hold a WebView.
                        val urlHandler = UrlHandler(mainWecController)
                        val webView = mainWecController.getWebView()
                        if (!urlHandler.handleUrl(webView!!, url)) {
                            openUrl(mainWecController, url)
                        }
                    }
                } else {
                    if (isAllowedUrl(mainWecController, url)) {
                        mainWecController.isSplashVisible = true
                        viewStateHolder.navigation.navigateTo(url)
                    }
                }
            }
            // finishAndRemoveTask does not return from this method, so the extras checked after
            // this line are still processed for the same intent.
            if (intent.hasExtra("closeApp"))
                if (intent.extras!!.getInt("closeApp") == 1) {
                    activity.finishAndRemoveTask()
                }
            // An allowed "openURL" value is opened and stored as startUrl unless it begins with
            // the fixed widget prefix, in which case nothing happens. A disallowed value is
            // replaced by the configured baseUrl, which is opened but not stored as startUrl.
            if (intent.hasExtra("openURL")) {
                var url = intent.extras!!.getString("openURL").toString()
                if (isAllowedUrl(mainWecController, url)) {
                    if (!url.startsWith("https://widget.connect.example", false)) {
                        openUrl(mainWecController, url)
                        mainWecController.startUrl = url
                    }
                } else {
                    url = mainWecController.getAppConfig().baseUrl!!
                    openUrl(mainWecController, url)
                }

            }
            // A "deepLink" extra takes precedence: the intent's data URI is examined only in the
            // else branch, when no such extra is present.
            if (intent.hasExtra("deepLink")) {
                var url: String = java.lang.String.valueOf(intent.extras!!.getString("deepLink"))
                // For channel links, the text after the prefix is passed as task 20 to a
                // TaskDispatcher on the UI thread. This happens only when that text is non-empty
                // and a permissionHandler exists; otherwise the link is dropped.
                if (url.startsWith("sendbird_channel://", false)) {
                    val channelUrl = url.removePrefix("sendbird_channel://")
                    if (channelUrl.length > 0 && mainWecController.permissionHandler != null) {
                        activity.runOnUiThread(TaskDispatcher(20, mainWecController, channelUrl))
                    }
                } else {
                    // Links of the form "<appScheme>.…" are rewritten by resolveDeepLink before
                    // being opened and stored as startUrl; any other value is opened as given.
                    val linkPrefix = "${mainWecController.getAppConfig().appScheme}."
                    if (url.startsWith(linkPrefix, false)) url = resolveDeepLink(linkPrefix, url)
                    openUrl(mainWecController, url)
                    mainWecController.startUrl = url
                }
            } else {
                if (uri != null) {
                    var url = uri.toString()
                    // When the deep-link config is enabled and the URL contains one of the two
                    // matched host substrings, this method only logs it and neither opens it nor
                    // changes startUrl.
                    val isAppsFlyerRecognizedLink =
                        mainWecController.getAppConfig().appsFlyer?.deepLinkConfig?.enabled == true
                                && (url.contains(".onelink.me") || url.contains("app.appsflyer.com"))
                    if (isAppsFlyerRecognizedLink) {
                        Log.d("HandleIntent", "AppsFlyer URL detected \u2014 letting SDK resolve deep link: $url")
                    } else {
                        url = when {
                            url.startsWith("${mainWecController.getAppConfig().appScheme}.", false) ->
                                resolveDeepLink("${mainWecController.getAppConfig().appScheme}.", url)
                            url.startsWith("${mainWecController.getAppConfig().appScheme}:", false) ->
                                resolveDeepLink("${mainWecController.getAppConfig().appScheme}://", url)
                            else -> url
                        }
                        openUrl(mainWecController, url)
                        mainWecController.startUrl = url
                    }
                }
            }

            // The notification timestamp is saved only when the extra exists; the !! throws if the
            // extra is present but is not a String.
            if (intent.hasExtra("notificationTime")) {
                NotificationTracker(mainWecController.rootActivity).saveTime(intent.extras!!.getString("notificationTime")!!)
            }
        }

        @JvmStatic
        fun injectCustomCss(view: WebView, mainWebController: MainWebController) {
            try {
                // Nothing is injected when no custom CSS is configured.
                val css = if (mainWebController.getAppConfig().customCss == "") {
                    if (mainWebController.getAppConfig()?.customCss == "") {
                        return
                    } else {
                        mainWebController.getAppConfig()?.customCss!!
                    }
                } else {
                    mainWebController.getAppConfig().customCss
                }
                // Base64 with NO_WRAP keeps the CSS free of quotes and newlines inside the
                // single-quoted JavaScript literal, and window.atob restores it in the page.
                val cssEncoded = Base64.encodeToString(css?.toByteArray(), Base64.NO_WRAP)
                // The script appends a new style element to the document head, so each call adds
                // another copy of the CSS rather than replacing an earlier one.
                val javascript = "javascript:(function() {" +
                        "var parent = document.getElementsByTagName('head').item(0);" +
                        "var style = document.createElement('style');" +
                        "style.type = 'text/css';" +
                        "style.innerHTML = window.atob('" + cssEncoded + "');" +
                        "parent.appendChild(style)" +
                        "})()"
                view.loadUrl(javascript)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        @JvmStatic
        fun setTooltipText(view: View, tooltipText: CharSequence?) {
            // API 26 added View.setTooltipText, so newer devices use the framework tooltip
            // directly.
            if (Build.VERSION.SDK_INT >= 26) {
                view.tooltipText = tooltipText
                return
            }
            // Below API 26, AppCompat's tooltip handler drops any pending or shown tooltip of the
            // view, and an empty text removes the long-press and hover listeners.
            TooltipCompat.setTooltipText(view, tooltipText)
        }

        @JvmStatic
        fun shrinkPackedSize(packedSize: Long, delta: Float): Long {
            // The long packs two floats: the width's raw bits in the high 32 bits and the height's
            // in the low 32. Each is reduced by delta and clamped at 0; for example, width 10f and
            // height 4f with delta 6f give 4f and 0f.
            val w = max(0f, Float.fromBits(packedSize.shr(32).toInt()) - delta)
            val h = max(0f, Float.fromBits((packedSize and 0xFFFFFFFF).toInt()) - delta)
            return w.toRawBits().toLong().shl(32) or (h.toRawBits().toLong() and 0xFFFFFFFF)
        }

        @JvmStatic
        fun toRoundedString(value: Float): String {
            return if (value.isNaN()) {
                "NaN"
            } else if (value.isInfinite()) {
                if (value < 0) "-Infinity" else "Infinity"
            } else {
                // dec is always 1, so values are rounded half up to one decimal place and printed
                // with rounded.toString().
                val dec = 0.coerceAtLeast(1)
                val pow = 10.0.pow(dec).toFloat()
                // Rounding goes through floor plus a 0.5 check. For 3.25: 32.5 floors to 32, the
                // 0.5 remainder bumps it to 33, giving "3.3". For -2.46: -24.6 floors to -25, the
                // 0.4 remainder keeps -25, giving "-2.5".
                val rounded = floor(value * pow).toInt().let { i -> if ((value * pow) - i >= 0.5f) i + 1 else i } / pow
                if (dec > 0) rounded.toString() else rounded.toInt().toString()
            }
        }

        @JvmStatic
        @Composable
        fun chipRow(chips: List<ChipConfig?>?, onClick: (ChipConfig) -> Unit) {
            Box(modifier = Modifier.fillMaxWidth()) {
                Row(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 10.dp, vertical = 7.dp),
                    horizontalArrangement = Arrangement.spacedBy(5.dp, Alignment.CenterHorizontally),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // A null list renders an empty padded row, null entries are skipped, and
                    // weight(1f) gives every remaining chip an equal share of the width.
                    chips?.forEach {
                        it?.let { it1 ->
                            chipItem(
                                modifier = Modifier.weight(1f),
                                chipConfig = it1,
                                onClick = onClick
                            )
                        }
                    }
                }
            }
        }

        @JvmStatic
        @Composable
        fun chipItem(
            modifier: Modifier = Modifier,
            chipConfig: ChipConfig,
            cornerRadius: Float = 16f,
            onClick: (ChipConfig) -> Unit
        ) {
            // Vertical text padding scales with the border width: borderWidth 2 gives 2.8dp, and a
            // missing width gives 0dp.
            val paddingVertical = (chipConfig.borderWidth ?: 0) * 1.4f
            // The border colour falls back to the background colour and then to white, so a
            // borderless config still yields a parseable colour. parseColor throws
            // IllegalArgumentException for malformed strings.
            val borderColor = chipConfig.borderColor ?: chipConfig.backgroundColor ?: "#FFFFFF"
            // The integer corner radius goes to the RoundedCornerShape(percent) overload, so it is
            // a percentage of the shorter side, not dp. The border is drawn before the 1dp padding
            // and the click area.
            Card(
                modifier = modifier.fillMaxWidth().border(
                    width = (chipConfig.borderWidth ?: 0).dp,
                    color = Color(AndroidColor.parseColor(borderColor)),
                    shape = RoundedCornerShape(chipConfig.cornerRadius ?: 0)
                ).padding(1.dp).clickable { onClick(chipConfig) },
                shape = RoundedCornerShape(chipConfig.cornerRadius ?: 0),
                colors = CardDefaults.cardColors(
                    containerColor = Color(AndroidColor.parseColor(chipConfig.backgroundColor ?: "#FF2452")),
                    contentColor = Color(AndroidColor.parseColor(chipConfig.textColor ?: "#FFFFFF"))
                )
            ) {
                // The cornerRadius parameter is used only as horizontal text padding in dp; the
                // card's shape comes from chipConfig.cornerRadius.
                Text(
                    text = chipConfig.label ?: "",
                    modifier = Modifier.padding(horizontal = cornerRadius.dp, vertical = paddingVertical.dp)
                )
            }
        }

        @JvmStatic
        @Composable
        fun iconImage(
            isFixedSize: Boolean = false,
            icon: Drawable?,
            baseUrl: String?,
            color: String?,
            modifier: Modifier,
            contentScale: ContentScale = ContentScale.Inside
        ) {
            // A fixed-size icon is drawn at 20dp and a flexible one at 25dp, both centred in the
            // same 30dp box.
            val imageModifier = if (isFixedSize) {
                Modifier.size(20.dp)
            } else {
                Modifier.size(25.dp)
            }
            Box(modifier = Modifier.size(30.dp), contentAlignment = Alignment.Center) {
                // baseUrl is force-unwrapped, so a null value throws. An "img-" prefix draws the
                // drawable untinted as an Image, cropped when fixed-size; anything else draws it
                // as an Icon tinted with the parsed colour.
                if (baseUrl!!.startsWith("img-")) {
                    Image(
                        rememberDrawablePainter(icon),
                        contentDescription = "url image icon",
                        modifier = imageModifier,
                        contentScale = if (isFixedSize) ContentScale.Crop else contentScale
                    )
                } else {
                    Icon(
                        rememberDrawablePainter(icon),
                        contentDescription = "svg,fa,md",
                        modifier = imageModifier,
                        tint = Color(AndroidColor.parseColor(color))
                    )
                }
            }
        }

        /**
         * The new Json starts from Json.Default's settings and then applies builderAction, so only
         * the options set in the lambda differ from the defaults.
         */
        @JvmStatic
        fun asJsonFormat(builderAction: JsonBuilder.() -> Unit): Json =
            Json(from = Json.Default, builderAction = builderAction)

        @JvmStatic
        @Composable
        fun listSection(
            mainWebController: MainWebController,
            activity: MainActivity,
            onClick: (ChipConfig) -> Unit
        ) {
            // Starts false and is switched on by menuChipRowSection once it sees a non-empty item
            // list, so the pager is hidden on the first frame.
            val isCategoryEnabled = remember {
                mutableStateOf(false)
            }
            // Both remembers are keyed on the config's selected category, so a different category
            // object resets the state. menuConfig is force-unwrapped and throws when the config
            // has no menu.
            val selectedCategory = remember(mainWebController.getAppConfig().menuConfig!!.selectedCategory) {
                mutableStateOf(mainWebController.getAppConfig().menuConfig!!.selectedCategory)
            }
            // Runs once on first composition and re-copies the selected category from the config
            // into the state.
            LaunchedEffect(true) {
                selectedCategory.value = mainWebController.getAppConfig().menuConfig!!.selectedCategory
            }
            val pageCount = remember(mainWebController.getAppConfig().menuConfig!!.selectedCategory) {
                mutableIntStateOf(selectedCategory.value?.items?.size ?: 0)
            }
            // The page count lambda reads pageCount.intValue, so changing that state later resizes
            // the pager without recreating pagerState.
            val pagerState = rememberPagerState(pageCount = { pageCount.intValue })
            val scope = rememberCoroutineScope()

            AppTheme(content = {
                menuChipRowSection(
                    mainWebController,
                    selectedCategory,
                    pagerState,
                    scope,
                    onClick,
                    pageCount,
                    isCategoryEnabled
                )
            })
        }

        /**
         * Chips for the selected category's items above a pager of the same items; a chip click
         * calls onClick and scrolls the pager to that item's page.
         */
        @JvmStatic
        @Composable
        fun menuChipRowSection(
            mainWebController: MainWebController,
            selectedCategory: MutableState<MenuCategory?>,
            pagerState: PagerState,
            scope: CoroutineScope,
            onClick: (ChipConfig) -> Unit,
            pageCount: MutableIntState,
            isCategoryEnabled: MutableState<Boolean>
        ) {
            val items = selectedCategory.value?.items.orEmpty()
            // Keyed on the items list, so the page count and the pager flag are refreshed whenever
            // the category's items change, one frame after composition.
            LaunchedEffect(items) {
                pageCount.intValue = items.size
                isCategoryEnabled.value = items.isNotEmpty()
            }
            Column(modifier = Modifier.fillMaxWidth()) {
                chipRow(items) { chip ->
                    onClick(chip)
                    // The page is found by identity (===) in the same list that chipRow was given,
                    // so the clicked chip maps to its own page even if another chip is equal to
                    // it.
                    val page = items.indexOfFirst { it === chip }
                    scope.launch { pagerState.animateScrollToPage(page) }
                }
                if (isCategoryEnabled.value) {
                    HorizontalPager(state = pagerState, modifier = Modifier.fillMaxWidth()) { page ->
                        items.getOrNull(page)?.let { chipItem(modifier = Modifier.padding(10.dp), chipConfig = it, onClick = onClick) }
                    }
                }
            }
        }

        @JvmStatic
        @Composable
        fun progressIndicator(
            pages: Int,
            state: PagerState,
            activeColor: String?,
            indicatorColor: String?,
            style: String,
            onClick: (Int) -> Unit
        ) {
            Row(
                modifier = Modifier.height(50.dp).fillMaxWidth(),
                horizontalArrangement = Arrangement.Center
            ) {
                // Each page gets one indicator, and the one at state.currentPage uses the active
                // colour (dark by default) while the rest use the indicator colour (white by
                // default).
                for (p in 0..<pages) {
                    val color =
                        if (state.currentPage == p) Color(
                            AndroidColor.parseColor(activeColor ?: "#111111")
                        ) else Color(AndroidColor.parseColor(indicatorColor ?: "#FFFFFF"))
                    // Styles are matched exactly. "star" draws a 20dp star, "dash" a 17×3dp bar
                    // and "circle" an 8dp dot; any other style draws nothing, though the 50dp row
                    // still takes its space.
                    when (style) {
                        "star" -> {
                            clickableIcon(color) { onClick(p) }
                        }

                        "dash" -> {
                            Box(
                                modifier = Modifier
                                    .padding(4.dp)
                                    .clip(RoundedCornerShape(2.dp))
                                    .background(color = color)
                                    .width(17.dp)
                                    .height(3.dp)
                                    .clickable { onClick(p) }
                            )
                        }

                        "circle" -> {
                            Box(
                                modifier = Modifier
                                    .padding(4.dp)
                                    .clip(CircleShape)
                                    .background(color = color)
                                    .size(8.dp)
                                    .clickable { onClick(p) }
                            )

                        }

                        else -> {
                        }
                    }
                }
            }
        }

        @JvmStatic
        @Composable
        fun onboardingPage(
            mainWebController: MainWebController,
            pageSequence: List<OnboardingItem>?,
            isLoggedIn: Boolean?,
            loginButton: ChipConfig?,
            onClick: (ChipConfig) -> Unit,
            heightPc: Int?
        ) {
            // System display height converted from pixels to dp: 2400px at density 3.0 gives
            // 800dp.
            val screenHeight =
                (Resources.getSystem().displayMetrics.heightPixels / Resources.getSystem().displayMetrics.density).toInt()
            // heightPc is a percentage of that height used as top padding, computed with integer
            // division: 25% of 800dp gives 200dp. A null heightPc gives no padding.
            val columnHeight =
                if (heightPc != null) ((heightPc * screenHeight) / 100) else 0
            val isCatEnabled = remember { mutableStateOf(false) }
            // Runs once. Until then isCatEnabled is false, so images are laid out at full width on
            // the first frame.
            LaunchedEffect(true) {
                isCatEnabled.value = mainWebController.getAppConfig().menuConfig != null
            }
            Box(modifier = Modifier.fillMaxSize()) {
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(top = columnHeight.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // pageSequence is force-unwrapped and items are drawn in list order. Only the
                    // types "text" and "image" produce output; other types are skipped.
                    pageSequence!!.forEach { item: OnboardingItem ->
                        if (item.type == "text") {
                            item.text?.let {
                                val text = if (it.isNowAsLiveString()) {
                                    it.asLiveString()
                                } else {
                                    it
                                }
                                Text(
                                    text = text,
                                    modifier = Modifier.padding(10.dp),
                                    color = Color(
                                        AndroidColor.parseColor(item.color ?: "#111111")
                                    ),
                                    fontSize = (item.fontSize ?: 16).sp,
                                    fontWeight = FontWeight((item.fontWeight ?: 400).coerceIn(100, 900)),
                                    textAlign = TextAlign.Center,
                                    lineHeight = ((item.fontSize ?: 16) + 2).sp
                                )
                            }
                        }

                        if (item.type == "image") {
                            item.image?.let {
                                if (!it.isBlank() && it != "") {
                                    // With a menu config present, each image takes weight(1f),
                                    // splitting the column's leftover height evenly between
                                    // images. Without one, each image keeps its natural height at
                                    // full width.
                                    val imageBoxModifier = if (isCatEnabled.value) {
                                        Modifier.weight(1f)
                                    } else {
                                        Modifier.fillMaxWidth()
                                    }
                                    Box(modifier = imageBoxModifier) {
                                        AsyncImage(
                                            model = "file:///android_asset/onboarding_images/$it",
                                            contentDescription = "",
                                            modifier = Modifier.fillMaxWidth()
                                                .padding(bottom = 10.dp),
                                            contentScale = ContentScale.Fit
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
                Box(
                    modifier = Modifier.fillMaxWidth().fillMaxHeight()
                        .padding(top = 10.dp, end = 10.dp),
                    contentAlignment = Alignment.TopEnd
                ) {
                    // The login button is drawn at the top-end corner only when the button config
                    // exists and isLoggedIn is exactly true; a null isLoggedIn hides it.
                    if (loginButton != null && isLoggedIn == true) {
                        itemCard(
                            chipConfig = loginButton,
                            onClick = onClick
                        )
                    }
                }
            }
        }

        @JvmStatic
        @Composable
        fun itemCard(
            chipConfig: ChipConfig,
            onClick: (ChipConfig) -> Unit
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The chip is held in a right-aligned 100dp box clipped to the same percentage
                // corner shape that chipItem uses, and passes 10f as its horizontal text padding.
                Box(
                    modifier = Modifier.width(100.dp)
                        .clip(RoundedCornerShape(chipConfig.cornerRadius ?: 0))
                ) {
                    chipItem(chipConfig = chipConfig, cornerRadius = 10f, onClick = onClick)
                }
            }
        }

        @JvmStatic
        @Composable
        fun clickableIcon(color: Color, onClick: () -> Unit) {
            Canvas(
                modifier = Modifier
                    .size(20.dp)
                    .clickable { onClick() }
            ) {
                // Five-pointed star centred in the canvas.
                val path = Path()
                // The inner vertices sit at 40% of the outer radius, which is half the canvas's
                // shorter side. In the 20dp canvas that is 10dp outer and 4dp inner.
                val outerRadius = size.minDimension / 2
                val innerRadius = outerRadius * 0.4f
                // Ten vertices alternate between the outer and inner radius, 36° (PI/5) apart,
                // starting at -90° so vertex 0 is the top point directly above the centre.
                for (point in 0 until 10) {
                    val radius = if (point % 2 == 0) outerRadius else innerRadius
                    val angle = PI / 5 * point - PI / 2
                    val x = center.x + (radius * cos(angle)).toFloat()
                    val y = center.y + (radius * sin(angle)).toFloat()
                    if (point == 0) path.moveTo(x, y) else path.lineTo(x, y)
                }
                path.close()
                drawPath(path, color, style = Fill)
            }
        }

        /** Binds the given arguments to [statement]. */
        @JvmStatic
        fun bindStatementArgs(
            statement: SupportSQLiteProgram,
            argsArray: Array<out Any?>?
        ) {
            // A null array binds nothing. SQLite parameter indices start at 1, which is why index
            // is incremented before each bind.
            if (argsArray != null) {
                var index = 0
                for (element in argsArray) {
                    index++
                    when (element) {
                        null -> statement.bindNull(index)
                        is ByteArray -> statement.bindBlob(index, element)
                        is Float -> statement.bindDouble(index, element.toDouble())
                        is Double -> statement.bindDouble(index, element)
                        is Long -> statement.bindLong(index, element)
                        is Int -> statement.bindLong(index, element.toLong())
                        is Short -> statement.bindLong(index, element.toLong())
                        is Byte -> statement.bindLong(index, element.toLong())
                        is String -> statement.bindString(index, element)
                        is Boolean -> statement.bindLong(index, (if (element) 1 else 0).toLong())
                        else -> throw IllegalArgumentException(
                            "Cannot bind $element at index $index Supported " +
                                    "types: Null, ByteArray, Float, Double, Long, Int, Short," +
                                    " Byte, String"
                        )
                    }
                }
            }
        }

        @JvmStatic
        fun <E> ifHasRows(builder: Set<E>): Set<E> {
            // The built set, made read-only, when it has rows, else the shared empty set.
            return if (builder.size > 0) {
                // unmodifiableSet returns a read-only view rather than a copy, so later changes to
                // builder still show through it.
                Collections.unmodifiableSet(builder)
            } else {
                emptySet()
            }
        }

        @JvmStatic
        fun checkArgument(message: String, value: Boolean) {
            // Throws IllegalArgumentException carrying the given message when the condition is
            // false.
            if (!value) {
                throw IllegalArgumentException(message)
            }
        }

        @JvmStatic
        fun checkNonNegative(value: Int) {
            // Throws IllegalArgumentException with no message for any negative value; zero passes.
            if (value < 0) {
                throw IllegalArgumentException()
            }
        }

        @JvmStatic
        fun checkNotNull(message: String, value: Any?) {
            // Throws NullPointerException carrying the given message when value is null.
            if (value == null) {
                throw NullPointerException(message)
            }
        }

        @JvmStatic
        fun createHandlerAsync(looper: Looper): Handler {
            // On API 28 and above, Handler.createAsync builds a Handler whose messages are
            // asynchronous and so are not held back by synchronization barriers.
            if (Build.VERSION.SDK_INT >= 28) {
                return Handler.createAsync(looper)
            }
            try {
                // Below API 28, the hidden (Looper, Callback, boolean) constructor is called
                // reflectively with async = true and no callback.
                return Handler::class.java
                    .getDeclaredConstructor(Looper::class.java, Handler.Callback::class.java, Boolean::class.javaPrimitiveType)
                    .newInstance(looper, null, true)
            } catch (e: IllegalAccessException) {
                // Fallthrough, try different approach.
                // But first log the reason for not taking it, just in case it provides a hint.
                Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor",
                    e
                )
            } catch (e: InstantiationException) {
                // Each reflection failure is only logged, and control falls through to the plain
                // synchronous Handler at the end.
                Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor",
                    e
                )
            } catch (e: NoSuchMethodException) {
                Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor",
                    e
                )
            } catch (e: InvocationTargetException) {
                // If this was an unchecked exception, re-throw it as-is
                val cause = e.cause
                // Exceptions thrown inside the constructor are unwrapped: unchecked ones are
                // rethrown as they are, and anything else is wrapped in a RuntimeException.
                if (cause is RuntimeException) {
                    throw cause
                }
                if (cause is Error) {
                    throw cause
                }
                // Otherwise it was possibly a checked exception thrown from the ctor, though there
                // should be no such exceptions, so wrap it in a RuntimeException
                throw RuntimeException(cause)
            }
            // Reached only when reflection failed; the returned Handler posts ordinary synchronous
            // messages.
            return Handler(looper)
        }

        /** Returns a [Protocol] expressed by `protocol`. */
        @JvmStatic
        @Throws(IOException::class)
        fun parseProtocol(protocol: String): Protocol = when {
            // Matching is exact and case-sensitive: "HTTP/1.1" or a string with trailing spaces
            // falls to the else branch and throws IOException.
            protocol == "http/1.0" -> Protocol.HTTP_1_0
            protocol == "http/1.1" -> Protocol.HTTP_1_1
            protocol == "h2_prior_knowledge" -> Protocol.H2_PRIOR_KNOWLEDGE
            protocol == "h2" -> Protocol.HTTP_2
            protocol == "spdy/3.1" -> Protocol.SPDY_3
            protocol == "quic" -> Protocol.QUIC
            else -> throw IOException("Unexpected protocol: $protocol")
        }

        @JvmStatic
        fun colorStateListOf(drawable: Drawable?): ColorStateList? {
            // A ColorDrawable becomes a single-colour list used for every state.
            if (drawable is ColorDrawable) {
                return ColorStateList.valueOf(drawable.color)
            }
            // ColorStateListDrawable exists only from API 29, so the type check is guarded by the
            // SDK version. Any other drawable, including null, yields null.
            if (Build.VERSION.SDK_INT >= 29 && drawable is ColorStateListDrawable) {
                return drawable.colorStateList
            }
            return null
        }
    }

    /**
     * Optional hooks with defaults: the visibility callback does nothing, and canHandle accepts
     * every item, including null, unless a subclass overrides it.
     */
    open fun onVisibilityChanged(visible: Boolean) {}

    open fun canHandle(item: Any?): Boolean = true

    /**
     * Each abstract member below has no body here, so every concrete subclass must supply its own
     * offsets, thresholds, margins, text, flag and state handling.
     */
    abstract fun getPrimaryOffset(): Int

    abstract fun applyOffset(offset: Int)

    abstract fun isAboveThreshold(value: Float): Boolean

    abstract fun matchesView(view: View): Boolean

    abstract fun isSignificant(first: Float, second: Float): Boolean

    abstract fun applyText(text: String)

    abstract fun applyFlag(enabled: Boolean)

    abstract fun reset()

    abstract fun shouldHide(view: View, velocity: Float): Boolean

    abstract fun setState(state: Int)

    abstract fun updateMargins(params: ViewGroup.MarginLayoutParams, first: Int, second: Int)

    abstract fun getMargin(params: ViewGroup.MarginLayoutParams): Int

    abstract fun toFraction(position: Int): Float

    abstract fun getStartOffset(): Int

    abstract fun getEndOffset(): Int

    abstract fun getMinOffset(): Int

    abstract fun getMaxOffset(): Int

    abstract fun getViewEdge(view: View): Int

    abstract fun getParentEdge(parent: CoordinatorLayout): Int
}
