/*
 * Renders a Compose bottom navigation bar and a modal bottom sheet, and bundles standalone helpers
 * for theme interpolators, overflow-aware long arithmetic, Cache-Control parsing, Lottie keyframe
 * parsing and URL-based title updates. RichBottomBar reads RichBottomBarViewModel state and picks
 * one geometry preset from animStartTime. It writes some derived values back into the view model,
 * chooses a drawn or plain background modifier, and lays out one RichBottomBarItem per entry.
 * RichBottomSheet follows a LiveData flag to show or hide the sheet and renders each entry through
 * SheetItem and SheetItemContent. resolveThemeInterpolator relies on isEasingType and
 * getControlPoint; the remaining functions stand alone and share no state.
 */
package app.bottombar

import android.animation.TimeInterpolator
import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color as AndroidColor
import android.graphics.Path
import android.text.InputType
import android.util.TypedValue
import android.view.animation.AnimationUtils
import android.view.animation.PathInterpolator
import android.webkit.WebView
import android.widget.EditText

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.app.ActivityCompat
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.PathParser
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

import animatable.AnimatableValue
import animatable.PointAnimatableValue

import app.inappupdate.MainWebController

import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.model.content.GradientColor
import com.airbnb.lottie.parser.moshi.JsonReader
import com.airbnb.lottie.utils.Utils
import com.airbnb.lottie.value.Keyframe
import com.web2native.MainActivity

import drawing.InwardBarDrawer
import drawing.OutwardBarDrawer

import icons.BarIcon

import lazylayout.MeasuredItem

import localization.localizedText

import matching.UrlMatcher

import models.RichBottomItem
import models.RichBottomSheetItem

import okhttp3.CacheControl
import okhttp3.Headers
import okhttp3.TlsVersion
import okhttp3.internal.toNonNegativeInt

import parser.GradientColorParser
import parser.KeyframesParser
import parser.ValueParsers

import primitives.IntArrayList

import textutils.isLocalizationKey

import web.DataObject
import web.WebHandler

import java.math.RoundingMode
import java.util.Arrays
import java.util.regex.Pattern

import kotlin.jvm.internal.Ref

/**
 * Only the exact, case-sensitive strings "GET" and "HEAD" return false. Any other method name,
 * including "get" or an empty string, is treated as allowing a body.
 */
fun permitsRequestBody(method: String): Boolean {
    return method != "GET" && method != "HEAD"
}

/**
 * The attribute's data is used only when it resolves to a decimal integer. An unresolved attribute
 * or any other type, hexadecimal integers included, yields defaultValue.
 */
fun resolveInteger(context: Context, attributeResId: Int, defaultValue: Int): Int {
    val typedValue = SharedUtils.resolveTypedValue(context, attributeResId)
    if (typedValue != null && typedValue.type == TypedValue.TYPE_INT_DEC) {
        return typedValue.data
    }
    return defaultValue
}

/**
 * An unresolved attribute gives defaultInterpolator, and a resolved non-string throws. A string
 * wrapped as cubic-bezier(...) becomes a four-point PathInterpolator, and one wrapped as path(...)
 * becomes a PathInterpolator over the parsed path. Any other string is treated as an interpolator
 * resource and loaded through its resource id.
 */
fun resolveThemeInterpolator(
    context: Context,
    attributeResId: Int,
    defaultInterpolator: TimeInterpolator
): TimeInterpolator {
    val easingValue = TypedValue()
    if (!context.theme.resolveAttribute(attributeResId, easingValue, true)) {
        return defaultInterpolator
    }
    if (easingValue.type != TypedValue.TYPE_STRING) {
        throw IllegalArgumentException("Motion easing theme attribute must be an @interpolator resource for ?attr/motionEasing*Interpolator attributes or a string for ?attr/motionEasing* attributes.")
    }
    val easingString = "${easingValue.string}"
    if (!isEasingType(easingString, "cubic-bezier") && !isEasingType(easingString, "path")) {
        return AnimationUtils.loadInterpolator(context, easingValue.resourceId)
    }
    if (isEasingType(easingString, "cubic-bezier")) {
        // 13 is the length of "cubic-bezier(", so the substring keeps only the text between the
        // parentheses. "cubic-bezier(0.2,0,0,1)" yields the four pieces "0.2", "0", "0" and "1".
        val controlPoints = Pattern.compile(",").split(easingString.substring(13, easingString.length - 1))
        if (controlPoints.size != 4) {
            throw IllegalArgumentException(
                "Motion easing theme attribute must have 4 control points if using bezier curve format; instead got: "
                        + controlPoints.size
            )
        }
        // Each point must parse as a float inside 0..1, so a value outside that range, such as an
        // overshooting 1.2, is rejected rather than clamped.
        val x1 = getControlPoint(controlPoints, 0)
        val y1 = getControlPoint(controlPoints, 1)
        val x2 = getControlPoint(controlPoints, 2)
        val y2 = getControlPoint(controlPoints, 3)
        return PathInterpolator(x1, y1, x2, y2)
    }
    if (!isEasingType(easingString, "path")) {
        throw IllegalArgumentException("Invalid motion easing type: $easingString")
    }
    // 5 is the length of "path(", which leaves just the path data for SharedUtils.createPathNodes.
    val pathData = easingString.substring(5, easingString.length - 1)
    val path = Path()
    val nodes = SharedUtils.createPathNodes(pathData)
    // A parse error is rethrown with the offending path data in its message and the original
    // exception as its cause.
    try {
        PathParser.nodesToPath(nodes, path)
    } catch (e: RuntimeException) {
        throw RuntimeException("Error in parsing $pathData", e)
    }
    return PathInterpolator(path)
}

/**
 * Clamps instead of wrapping: 3_000_000_000L gives Int.MAX_VALUE, where a plain toInt would give a
 * negative number.
 */
fun saturatedCast(value: Long): Int {
    if (value > Int.MAX_VALUE) {
        return Int.MAX_VALUE
    }
    if (value < Int.MIN_VALUE) {
        return Int.MIN_VALUE
    }
    return value.toInt()
}

/**
 * Multiplies two longs, returning Long.MAX_VALUE or Long.MIN_VALUE when the true product would not
 * fit. The leading-zero sum of a, its complement, b and its complement estimates how many bits the
 * product needs. For a = b = 3 the sum is 62+0+62+0 = 124, above 65, so the product surely fits
 * and is returned directly.
 */
fun saturatedMultiply(a: Long, b: Long): Long {
    val leadingZeros = java.lang.Long.numberOfLeadingZeros(a) +
            java.lang.Long.numberOfLeadingZeros(a.inv()) +
            java.lang.Long.numberOfLeadingZeros(b) +
            java.lang.Long.numberOfLeadingZeros(b.inv())
    if (leadingZeros > 65) {
        return a * b
    }
    // Long.MAX_VALUE when the signs agree, Long.MIN_VALUE otherwise
    val limit = ((a xor b) ushr 63) + Long.MAX_VALUE
    // A sum below 64 means overflow is certain: for a = b = 2^32 the sum is 31+0+31+0 = 62, so the
    // limit is returned. Sums of 64 or 65 are multiplied and then checked by dividing back. b ==
    // Long.MIN_VALUE with a negative a goes straight to the limit, because for a = -1 the division
    // check would pass: MIN_VALUE * -1 wraps to MIN_VALUE, and MIN_VALUE / -1 wraps back to b.
    if (!((leadingZeros < 64) or ((b == Long.MIN_VALUE) and (a < 0L)))) {
        val result = a * b
        if (a == 0L || result / a == b) {
            return result
        }
    }
    return limit
}

/**
 * An IntArrayList is copied straight from its backing array between start and end. Any other
 * collection is first boxed into an array, and each element must be a non-null Number or the !! or
 * cast throws. Non-integer numbers are truncated by toInt, so 2.9 becomes 2.
 */
fun toIntArray(collection: Collection<*>): IntArray {
    if (collection is IntArrayList) {
        return Arrays.copyOfRange(collection.array, collection.start, collection.end)
    }
    val boxed = collection.toTypedArray()
    val length = boxed.size
    val array = IntArray(length)
    for (i in 0 until length) {
        array[i] = (boxed[i]!! as Number).toInt()
    }
    return array
}

/**
 * Draws one 80dp-high bar slot: an icon box above an optional one-line label. A tap reports this
 * slot's index and item through onClick. The indication is null, so no ripple is drawn, and every
 * slot shares the view model's interactionSource.
 */
@Composable
fun RichBottomBarItem(
    selectedIndex: Int,
    modifier: Modifier,
    item: RichBottomItem,
    index: Int,
    richBottomBarViewModel: RichBottomBarViewModel,
    onClick: (Int, RichBottomItem) -> Unit
) {
    Column(
        modifier = modifier
            .height(80.dp)
            .clickable(
                interactionSource = richBottomBarViewModel.interactionSource,
                indication = null,
                onClick = { onClick(index, item) }
            ),
        verticalArrangement = Arrangement.Bottom,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The floating button gets a 50dp circle filled with floating_bg_color.
        // AndroidColor.parseColor throws IllegalArgumentException for a color string it cannot
        // read, and this holds for every color parsed in this file.
        val iconModifier = if (item.id == "floating_button") {
            Modifier
                .size(50.dp)
                .clip(CircleShape)
                .background(Color(AndroidColor.parseColor(richBottomBarViewModel.floating_bg_color.value)))
        } else {
            Modifier.size(25.dp)
        }
        val barStyle = richBottomBarViewModel.barStyle.value
        Box(
            modifier = Modifier.size(40.dp),
            contentAlignment = if (barStyle == "Inward" || barStyle == "Outward") Alignment.BottomCenter else Alignment.Center
        ) {
            // The floating button's icon is drawn here only in the Inward style. For every other
            // style RichBottomBar draws that icon in a separate row, so this slot shows only the
            // label.
            if (barStyle == "Inward" || item.id != "floating_button") {
                Box(iconModifier, contentAlignment = Alignment.Center) {
                    // The floating button always uses floating_icon_color. For other items, the
                    // selected tint applies only when this slot's index equals selectedIndex and
                    // disableSelection is not true; a null disableSelection counts as false.
                    val iconColor = if (item.id == "floating_button") {
                        richBottomBarViewModel.floating_icon_color.value
                    } else if (index == selectedIndex && item.disableSelection != true) {
                        richBottomBarViewModel.selectedIconTint.value
                    } else {
                        richBottomBarViewModel.bar_existing_icons_color.value
                    }
                    BarIcon(item.id == "floating_button", item.icon, item.iconName, iconColor, iconModifier)
                }
            }
        }
        var label = item.label
        // Null and empty labels are skipped. A label that isLocalizationKey recognizes is replaced
        // by its localized text, and the label color follows the same selected-or-regular rule as
        // the icon.
        if (label != null && label != "") {
            if (isLocalizationKey(label)) {
                label = localizedText(label)
            }
            Text(
                label,
                modifier = Modifier.padding(top = 4.dp),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = TextStyle(
                    color = Color(
                        AndroidColor.parseColor(
                            if (index == selectedIndex && item.disableSelection != true) {
                                richBottomBarViewModel.selectedIconTint.value
                            } else {
                                richBottomBarViewModel.bar_existing_icons_color.value
                            }
                        )
                    ),
                    fontSize = 13.sp
                )
            )
        }
    }
}

/**
 * The Spacer has no content of its own, so the drawing area is set entirely by the passed modifier
 * and the parent's constraints.
 */
@Composable
fun Canvas(modifier: Modifier, onDraw: DrawScope.() -> Unit) {
    Spacer(modifier.drawBehind(onDraw))
}

// Packs both floats' raw bits into one long: x in the high half, y in the low half
fun packFloats(x: Float, y: Float): Long {
    val high = x.toRawBits().toLong()
    // The mask is needed because toLong sign-extends. A negative y, whose raw bits have the sign
    // bit set, would otherwise fill the high half with ones and overwrite x.
    return (y.toRawBits().toLong() and 0xffffffffL) or (high shl 32)
}

/**
 * Lays the entries out in one column capped at two thirds of the screen height. Each row is capped
 * at a share of the screen height that is derived from the entry count.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RichBottomSheet(
    sheetVisibility: LiveData<Boolean>,
    callBack: () -> Unit,
    bottomSheetItems: ArrayList<RichBottomSheetItem>,
    activity: MainActivity,
    richBottomSheetItemClick: (RichBottomSheetItem, Int) -> Unit,
    bgColor: String,
    iconColor: String,
    isGrid: Boolean,
    textColor: String
) {
    // The row cap divides the screen height by this count. On an 800dp screen, a grid of 2 entries
    // gives 2 * 5 = 10 and 80dp rows, and a grid of 4 gives 4 and 200dp rows. List mode always
    // gives 5 and 160dp rows. An empty grid gives 0 and an infinite cap, but then no rows are
    // composed.
    val itemCount: Number = if (isGrid) {
        if (bottomSheetItems.size < 3) bottomSheetItems.size * 5.0f else bottomSheetItems.size
    } else {
        5.0f
    }
    val configuration = LocalConfiguration.current
    // Two thirds of the screen height, for example 533.3dp on an 800dp screen.
    val maxSheetHeight = configuration.screenHeightDp / 1.5f
    val itemHeight = configuration.screenHeightDp / itemCount.toFloat()
    // Starts true, so the sheet opens expanded. Later LiveData values show or hide it through the
    // second effect; the sheet state can hide, so a dismissal by scrim tap or back works too.
    val showSheet = remember { mutableStateOf(true) }
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // Registered against the activity's lifecycle while the sheet is composed, removed when it leaves.
    DisposableEffect(sheetVisibility) {
        val observer = Observer<Boolean> { isVisible -> showSheet.value = isVisible }
        sheetVisibility.observe(activity, observer)
        onDispose { sheetVisibility.removeObserver(observer) }
    }
    LaunchedEffect(showSheet.value) {
        if (showSheet.value) sheetState.show() else sheetState.hide()
    }
    // Once hidden, the sheet leaves the composition (and its window) until shown again.
    if (!showSheet.value && !sheetState.isVisible) return
    // onDismissRequest is remembered per callBack. A new callBack gets a new SheetDismissHandler,
    // while an unchanged one keeps the same instance across recompositions.
    ModalBottomSheet(
        onDismissRequest = remember(callBack) { SheetDismissHandler(callBack, showSheet, 0) },
        sheetState = sheetState,
        containerColor = Color(AndroidColor.parseColor(bgColor)),
        scrimColor = Color.Transparent
    ) {
        Column(Modifier.fillMaxWidth().heightIn(max = maxSheetHeight.dp)) {
            bottomSheetItems.forEach { item ->
                Box(Modifier.fillMaxWidth().heightIn(max = itemHeight.dp)) {
                    // Each row is capped at itemHeight, but SheetItem asks for a fixed 70dp. The
                    // cap therefore only shrinks rows whose share falls below 70dp.
                    SheetItem(item, bgColor, textColor, iconColor, isGrid, richBottomSheetItemClick, callBack)
                }
            }
        }
    }
}

/**
 * Builds the bottom bar. It derives screen and inset sizes, selects a geometry preset from
 * animStartTime, and writes offSet and, by branch, mCenterRadius, mXRadius and mYRadius into the
 * view model. It then stacks a floating-button row (non-Inward styles only) and the item row
 * inside one background Box.
 */
@Composable
fun RichBottomBar(
    visible: Boolean,
    bottomItems: ArrayList<RichBottomItem>,
    index: Int,
    richBottomBarViewModel: RichBottomBarViewModel,
    richBottomItemOnClick: (Int, RichBottomItem) -> Unit,
    isFutureScreen: Boolean?
) {
    val selectedIndex = richBottomBarViewModel.selectedIndex.value
    val configuration = LocalConfiguration.current
    val activity = LocalContext.current as Activity
    // True in every orientation except landscape; false selects the landscape branches below.
    val orientation = configuration.orientation != Configuration.ORIENTATION_LANDSCAPE
    val windowInsets =
        WindowInsetsCompat.toWindowInsetsCompat(activity.window.decorView.rootWindowInsets)
    val tappableInsets = windowInsets.getInsets(WindowInsetsCompat.Type.tappableElement())
    val navigationVisible = windowInsets.isVisible(WindowInsetsCompat.Type.navigationBars())
    // Bar insets count only when the keyboard is reported closed and the tappable-element insets
    // have a bottom or right edge. In every other case the inset value below is 0.
    val hasBarInsets = !(richBottomBarViewModel.isKeyboardOpenReactive.value ||
            (tappableInsets.bottom == 0 && tappableInsets.right == 0))
    // Reads the insets for type mask 519. In landscape it takes the right inset if that is
    // positive, otherwise the left; outside landscape it takes the bottom inset.
    val imeHeight = if (hasBarInsets) {
        if (!orientation) {
            if (windowInsets.getInsets(519).right > 0) windowInsets.getInsets(519).right else windowInsets.getInsets(519).left
        } else {
            windowInsets.getInsets(519).bottom
        }
    } else {
        0
    }
    val doubledInset = imeHeight * 2
    val screenWidthDp = configuration.screenWidthDp
    val screenWidth = screenWidthDp.toFloat()
    // Screen width in pixels: 360dp at density 3 gives 1080px. Half of it, 540, is written to
    // offSet on every recomposition.
    val screenWidthPx = activity.resources.displayMetrics.density * screenWidth
    val bottomBarHeight = Ref.FloatRef()
    // In landscape with bar insets, the inset is doubled and divided by 1.5 before being added, so
    // a 48px inset adds 64px. The result is handed to the drawers inside a FloatRef holder.
    bottomBarHeight.element = if (hasBarInsets && !orientation) doubledInset / 1.5f + screenWidthPx else screenWidthPx
    val half = 2f
    richBottomBarViewModel.offSet.value = screenWidthPx / half
    // Passed on to the drawers as a State object rather than as a read value.
    val animatedOffSet = richBottomBarViewModel.animatedOffSet.collectAsState()

    // These defaults hold unless a preset overrides them: center multipliers 23, width multipliers
    // 1.9, bar multipliers 1.5, curve depth 30, step factor 0.6, bar height 60 and extra height 5.
    // The multipliers live in FloatRef holders because the drawers receive the holders themselves.
    val center_mult1 = Ref.FloatRef()
    center_mult1.element = 23f
    val center_mult2 = Ref.FloatRef()
    center_mult2.element = center_mult1.element
    val wid_mult1 = Ref.FloatRef()
    val baseMult = 11f
    wid_mult1.element = 1.9f
    var extraHeight = 5f
    val wid_mult2 = Ref.FloatRef()
    wid_mult2.element = 1.9f
    val bar_mult1 = Ref.FloatRef()
    bar_mult1.element = 1.5f
    val bar_mult2 = Ref.FloatRef()
    bar_mult2.element = 1.5f
    val curveDepth = Ref.FloatRef()
    var barHeight = 60f
    curveDepth.element = 30f
    val stepFactor = Ref.FloatRef()
    stepFactor.element = 0.6f

    val animStartTime = richBottomBarViewModel.animStartTime.value
    val radiusOffset: Float
    val centerY: Float
    // Presets are chosen by exact float equality, so only 0.75, 1.0, 1.25, 1.5 and 2.0 select
    // their own branch; any other value falls into the final inner else. For 0.75 the center
    // multipliers become 11 * 0.75 = 8.25, the width multipliers 1.425 and 1.06875, and the bar
    // multipliers 1.125 and 0.84375.
    if (animStartTime == 0.75f) {
        center_mult1.element = baseMult * 0.75f
        center_mult2.element = center_mult1.element
        wid_mult1.element *= 0.75f
        wid_mult2.element = wid_mult1.element * 0.75f
        bar_mult1.element *= 0.75f
        bar_mult2.element = bar_mult1.element * 0.75f
        radiusOffset = 15f
        centerY = 1f
    } else if (animStartTime == 1.0f) {
        // For 1.0 both center multipliers are 11 and both width multipliers stay 1.9, while the
        // bar multipliers drop to 0.15 and 0.015.
        center_mult2.element = baseMult * 1.0f
        center_mult1.element = 1 * baseMult
        wid_mult1.element *= 1.0f
        wid_mult2.element = wid_mult1.element * 1.0f
        bar_mult1.element *= 0.1f
        bar_mult2.element = bar_mult1.element * 0.1f
        radiusOffset = 15f
        centerY = 1f
    } else if (animStartTime != 1.25f) {
        if (animStartTime == 1.5f) {
            // The step factor rises to 0.8 only when the first item is selected and there are more
            // than four items; otherwise it is 0.7.
            stepFactor.element = if (index == 0 && bottomItems.size > 4) 0.8f else 0.7f
            curveDepth.element = 38f
            center_mult1.element = 24f
            center_mult2.element = 30f
            bar_mult1.element = 1.2f
            bar_mult2.element = 0.1f
            wid_mult1.element = 1.8f
            richBottomBarViewModel.mCenterRadius.value = 36f
            wid_mult2.element = 0.8f
            radiusOffset = 23f
            // The extra height is derived from the current bar height: 0.15 * 60 = 9.
            extraHeight = 0.15f * barHeight
            centerY = 38f
        } else if (animStartTime == 2.0f) {
            // Here 0.6 applies only when there are more than four items and the selected index is
            // above 4; otherwise 0.8.
            stepFactor.element = if (bottomItems.size > 4 && index > 4) 0.6f else 0.8f
            curveDepth.element = 26f
            barHeight = 68f
            center_mult2.element = 30f
            center_mult1.element = 25f
            wid_mult1.element = 1.7f
            richBottomBarViewModel.mCenterRadius.value = 25f
            wid_mult2.element = 1.8f
            bar_mult1.element = 1.2f
            bar_mult2.element = 0.1f
            // barHeight was already set to 68, so the extra height is 0.08 * 68 = 5.44.
            extraHeight = 0.08f * barHeight
            centerY = 27f
            radiusOffset = 20f
        } else {
            // The fallback preset uses a 75dp bar and keeps the default extra height of 5.
            curveDepth.element = 19f
            stepFactor.element = if (bottomItems.size > 4 && index > 4) 0.6f else 0.8f
            center_mult1.element = 25f
            center_mult2.element = 30f
            bar_mult1.element = 1.1f
            bar_mult2.element = 0.1f
            barHeight = 75f
            richBottomBarViewModel.mCenterRadius.value = 25f
            wid_mult1.element = 1.8f
            wid_mult2.element = 3.5f
            radiusOffset = 10f
            centerY = 25f
        }
    } else {
        // For 1.25 the center multipliers are 11 * 1.25 = 13.75, the width multipliers 2.375 and
        // 2.96875, and the bar multipliers 1.875 and 2.34375.
        center_mult2.element = baseMult * 1.25f
        center_mult1.element = center_mult2.element
        wid_mult1.element *= 1.25f
        wid_mult2.element = wid_mult1.element * 1.25f
        bar_mult1.element *= 1.25f
        bar_mult2.element = bar_mult1.element * 1.25f
        radiusOffset = 15f
        centerY = 1f
    }

    val barModifier: Modifier
    // A visible bar is painted by a drawer chosen by barStyle. Inward gets the second set of
    // multipliers; every other style gets the first set plus curveDepth and stepFactor.
    if (visible) {
        barModifier = if (richBottomBarViewModel.barStyle.value == "Inward") {
            Modifier.fillMaxWidth().drawBehind(
                InwardBarDrawer(
                    isFutureScreen, richBottomBarViewModel, orientation, hasBarInsets, bottomBarHeight,
                    navigationVisible, bottomItems, screenWidthDp, index, wid_mult2, bar_mult2,
                    animatedOffSet, center_mult2
                )
            )
        } else {
            Modifier.fillMaxWidth().drawBehind(
                OutwardBarDrawer(
                    isFutureScreen, richBottomBarViewModel, orientation, hasBarInsets, bottomBarHeight,
                    navigationVisible, bottomItems, screenWidthDp, index, bar_mult1, wid_mult1,
                    curveDepth, stepFactor, animatedOffSet, center_mult1
                )
            )
        }
    } else {
        // A hidden bar stores its radii in the view model. With a positive corner radius, xRadius
        // is barHeight minus radiusOffset (60 - 23 = 37 for preset 1.5); otherwise it is the full
        // bar height. centerY becomes mYRadius.
        val xRadius = if (richBottomBarViewModel.cornerRadius.value > 0f) barHeight - radiusOffset else barHeight
        richBottomBarViewModel.mXRadius.value = xRadius
        richBottomBarViewModel.mYRadius.value = centerY
        // Only an isFutureScreen of exactly true takes this branch; null counts as false.
        // drawBehind comes before clip and background in the chain, so BarDrawCallback paints
        // beneath the rounded background and is not limited by its clip.
        barModifier = if (isFutureScreen == true) {
            Modifier
                .fillMaxWidth()
                .height(barHeight.dp)
                .drawBehind(remember(richBottomBarViewModel) { BarDrawCallback(richBottomBarViewModel, 1) })
                .clip(
                    RoundedCornerShape(
                        topStart = richBottomBarViewModel.cornerRadius.value.dp,
                        topEnd = richBottomBarViewModel.cornerRadius.value.dp
                    )
                )
                .background(Color(AndroidColor.parseColor(richBottomBarViewModel.bar_color.value)))
        } else {
            // The height adds the preset's extra height, for example 60 + 5 = 65dp with the
            // defaults.
            Modifier
                .fillMaxWidth()
                .height((barHeight + extraHeight).dp)
                .clip(
                    RoundedCornerShape(
                        topStart = richBottomBarViewModel.cornerRadius.value.dp,
                        topEnd = richBottomBarViewModel.cornerRadius.value.dp
                    )
                )
                .background(Color(AndroidColor.parseColor(richBottomBarViewModel.bar_color.value)))
        }
    }

    Box(barModifier, contentAlignment = Alignment.Center) {
        // In non-Inward styles the floating-button icons get their own row, raised by 40dp of
        // bottom padding. The row has one equally weighted slot per item, so each icon sits over
        // its item's slot in the row below.
        if (richBottomBarViewModel.barStyle.value != "Inward") {
            Row(
                modifier = Modifier
                    .width((if (screenWidthDp > 600) screenWidth / half else screenWidth).dp)
                    .padding(bottom = 40.dp),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.CenterVertically
            ) {
                bottomItems.forEachIndexed { _, item ->
                    val isFloatingButton = item.id == "floating_button"
                    val floatingModifier = if (isFloatingButton) {
                        Modifier
                            .size(40.dp)
                            .clip(CircleShape)
                            .background(Color(AndroidColor.parseColor(richBottomBarViewModel.floating_bg_color.value)))
                    } else {
                        Modifier
                    }
                    Box(Modifier.weight(1f), contentAlignment = Alignment.Center) {
                        if (isFloatingButton) {
                            Box(floatingModifier, contentAlignment = Alignment.Center) {
                                BarIcon(
                                    true,
                                    item.icon,
                                    item.iconName,
                                    richBottomBarViewModel.floating_icon_color.value,
                                    Modifier.size(20.dp)
                                )
                            }
                        }
                    }
                }
            }
        }
        Row(
            modifier = Modifier.width((if (screenWidthDp > 600) screenWidth / half else screenWidth).dp),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Every item, the floating button included, gets an equally weighted slot. A click
            // passes the slot's index and item on to richBottomItemOnClick.
            bottomItems.forEachIndexed { itemIndex, item ->
                RichBottomBarItem(
                    selectedIndex,
                    Modifier.weight(1f),
                    item,
                    itemIndex,
                    richBottomBarViewModel,
                    { clickedIndex, clickedItem -> richBottomItemOnClick(clickedIndex, clickedItem) }
                )
            }
        }
    }
}

/**
 * List mode shows a 20dp icon and a 10dp gap above a 13sp single-line label that ellipsizes. Grid
 * mode shows only an 18sp label of up to two lines. A null label shows no text, but unlike in the
 * bar, an empty label is still composed.
 */
@Composable
fun SheetItemContent(item: RichBottomSheetItem, iconColor: String, textColor: String, isGrid: Boolean) {
    Column(
        modifier = Modifier.fillMaxHeight().fillMaxWidth().padding(7.dp),
        verticalArrangement = Arrangement.Bottom,
        horizontalAlignment = Alignment.Start
    ) {
        if (!isGrid) {
            BarIcon(icon = item.icon, iconName = item.iconName, color = iconColor, modifier = Modifier.size(20.dp))
            Spacer(Modifier.height(10.dp))
        }
        Box(Modifier.fillMaxHeight().fillMaxWidth(), contentAlignment = Alignment.Center) {
            var label = item.label
            if (label != null) {
                if (isLocalizationKey(label)) {
                    label = localizedText(label)
                }
                Text(
                    label,
                    fontSize = if (!isGrid) 13.sp else 18.sp,
                    textAlign = TextAlign.Center,
                    overflow = if (!isGrid) TextOverflow.Ellipsis else TextOverflow.Visible,
                    maxLines = if (!isGrid) 1 else 2,
                    style = TextStyle(color = Color(AndroidColor.parseColor(textColor)), lineHeight = 20.sp)
                )
            }
        }
    }
}

/**
 * Throwable.addSuppressed throws IllegalArgumentException when an exception is asked to suppress
 * itself, so the identity check turns that case into a no-op.
 */
fun addSuppressedTo(exception: Throwable, suppressed: Throwable) {
    if (exception !== suppressed) {
        exception.addSuppressed(suppressed)
    }
}

/**
 * Throws IllegalArgumentException when the value does not survive the round trip. For example,
 * 2^31 becomes Int.MIN_VALUE, which converts back to a different long.
 */
fun checkedCast(value: Long): Int {
    val result = value.toInt()
    require(result.toLong() == value) { "Out of range: $value" }
    return result
}

/**
 * Null orders before any value, and the identity check also makes two nulls compare equal.
 */
fun <T : Comparable<T>> compareNullable(a: T?, b: T?): Int {
    if (a === b) {
        return 0
    }
    if (a == null) {
        return -1
    }
    if (b == null) {
        return 1
    }
    return a.compareTo(b)
}

/**
 * The upper bound is fixed at 1073741823, so the value is clamped into min..1073741823, and a min
 * above that bound throws. A value of -5 with min 0 gives 0.
 */
fun constrainToRange(value: Int, min: Int): Int {
    if (min > 1073741823) {
        throw IllegalArgumentException(
            String.format("min (%s) must be less than or equal to max (%s)", min, 1073741823)
        )
    }
    return Math.min(Math.max(value, min), 1073741823)
}

/**
 * Divides with the given rounding. Truncating division gives div and rem, and an exact division
 * returns at once. Otherwise the result moves one step away from zero, in the sign of the true
 * quotient, when the mode calls for it. A zero q throws ArithmeticException from the first
 * division.
 */
fun divide(p: Long, q: Long, mode: RoundingMode): Long {
    val div = p / q
    val rem = p - q * div
    if (rem == 0L) {
        return div
    }
    // +1 when p and q share a sign, -1 otherwise
    val signum = ((p xor q) shr 63).toInt() or 1
    val increment = when (mode) {
        // rem is never 0 here because exact results have already returned, so UNNECESSARY always
        // throws at this point.
        RoundingMode.UNNECESSARY -> {
            if (rem != 0L) {
                throw ArithmeticException("mode was UNNECESSARY, but rounding was necessary")
            }
            false
        }
        RoundingMode.DOWN -> false
        // For p = -7 and q = 2, div is -3, rem -1 and signum -1, so FLOOR gives -4 while CEILING
        // and DOWN keep -3.
        RoundingMode.FLOOR -> signum < 0
        RoundingMode.UP -> true
        RoundingMode.CEILING -> signum > 0
        RoundingMode.HALF_DOWN, RoundingMode.HALF_UP, RoundingMode.HALF_EVEN -> {
            val absRem = Math.abs(rem)
            // Compares |rem| with |q| - |rem| instead of doubling |rem|, which could overflow. For
            // p = 7 and q = 2 the result is 1 - 1 = 0, a tie: HALF_UP and HALF_EVEN (div 3 is odd)
            // give 4, and HALF_DOWN keeps 3.
            val cmpRemToHalfDivisor = absRem - (Math.abs(q) - absRem)
            if (cmpRemToHalfDivisor == 0L) {
                mode == RoundingMode.HALF_UP || (mode == RoundingMode.HALF_EVEN && (1L and div) != 0L)
            } else {
                cmpRemToHalfDivisor > 0L
            }
        }
        else -> throw AssertionError()
    }
    return if (increment) div + signum else div
}

/**
 * Maps a Java protocol name to OkHttp's TlsVersion. Names must match exactly, including case, and
 * any other name throws IllegalArgumentException.
 */
fun tlsVersionForJavaName(javaName: String): TlsVersion {
    return when (javaName) {
        "TLSv1.3" -> TlsVersion.TLS_1_3
        "TLSv1.2" -> TlsVersion.TLS_1_2
        "TLSv1.1" -> TlsVersion.TLS_1_1
        "TLSv1" -> TlsVersion.TLS_1_0
        "SSLv3" -> TlsVersion.SSL_3_0
        else -> throw IllegalArgumentException("Unexpected TLS version: $javaName")
    }
}

/**
 * Binary GCD. Both inputs first go through SharedUtils.checkNonNegative, a zero input returns the
 * other one, and the shared power of two is restored at the end. For gcd(12, 18): x = 12 >> 2 = 3
 * and y = 18 >> 1 = 9; delta -6 makes y = 3 and x = 6 >> 1 = 3; the loop ends, and 3 << min(2, 1)
 * gives 6.
 */
fun gcd(a: Long, b: Long): Long {
    SharedUtils.checkNonNegative("a", a)
    SharedUtils.checkNonNegative("b", b)
    if (a == 0L) {
        return b
    }
    if (b == 0L) {
        return a
    }
    val aTwos = java.lang.Long.numberOfTrailingZeros(a)
    var x = a shr aTwos
    val bTwos = java.lang.Long.numberOfTrailingZeros(b)
    var y = b shr bTwos
    while (x != y) {
        val delta = x - y
        // minDeltaOrZero is delta when delta is negative and 0 otherwise. Without branching,
        // absDelta becomes |delta| and y becomes min(x, y), and x then takes the odd part of the
        // difference.
        val minDeltaOrZero = (delta shr 63) and delta
        val absDelta = delta - minDeltaOrZero - minDeltaOrZero
        y += minDeltaOrZero
        x = absDelta shr java.lang.Long.numberOfTrailingZeros(absDelta)
    }
    return x shl Math.min(aTwos, bTwos)
}

/**
 * The string must parse as a float, or toFloat throws NumberFormatException. The range check is
 * inclusive, so 0 and 1 are accepted.
 */
fun getControlPoint(controlPoints: Array<String>, index: Int): Float {
    val controlPoint = controlPoints[index].toFloat()
    if (controlPoint < 0.0f || controlPoint > 1.0f) {
        throw IllegalArgumentException(
            "Motion easing control point value must be between 0 and 1; instead got: " + controlPoint
        )
    }
    return controlPoint
}

/**
 * Stores value on the title updater and decides whether to refresh it. When urlPatterns is set,
 * view and matchValues must be non-null here or !! throws. If the view's URL matches a pattern
 * (indexOfMatch is not -1) and value is among matchValues, it refreshes and returns at once.
 */
fun updateWithUrlRules(dataObject: DataObject, view: WebView?, value: String?) {
    val titleUpdater = dataObject.titleUpdater
    if (dataObject.config.urlPatterns != null) {
        val url = view!!.url
        val urlPatterns = dataObject.config.urlPatterns!!
        if (UrlMatcher.indexOfMatch(url, listOf(*urlPatterns)) != -1) {
            val matchValues = dataObject.config.matchValues!!
            if (value in listOf(*matchValues)) {
                titleUpdater.currentValue = value
                titleUpdater.refresh()
                return
            }
        }
    }
    // currentValue is set before any further check, so the value is stored even when no refresh
    // follows.
    titleUpdater.currentValue = value
    // Together with the next block, this refreshes whenever matchValues is set and value is not in
    // excludedValues. A null matchValues stores the value without refreshing.
    if (dataObject.config.matchValues != null) {
        val matchValues = dataObject.config.matchValues!!
        if (value in listOf(*matchValues)) {
            if (dataObject.config.excludedValues == null) {
                titleUpdater.refresh()
                return
            }
            val excludedValues = dataObject.config.excludedValues!!
            if (value !in listOf(*excludedValues)) {
                titleUpdater.refresh()
                return
            }
        }
    }
    if (dataObject.config.matchValues != null) {
        if (dataObject.config.excludedValues != null) {
            val excludedValues = dataObject.config.excludedValues!!
            if (value in listOf(*excludedValues)) {
                return
            }
        }
        titleUpdater.refresh()
    }
}

fun setupHandlerIfConfigured(dataObject: DataObject) {
    // A handler is created only for a non-null, non-empty handlerKey; otherwise any existing
    // handler is left unchanged.
    if (dataObject.config.handlerKey != null && dataObject.config.handlerKey != "") {
        dataObject.handler = WebHandler()
    }
}

fun hasInputType(text: EditText): Boolean {
    // InputType.TYPE_NULL means the field takes no typed input.
    return text.inputType != InputType.TYPE_NULL
}

/**
 * Both the "name(" prefix and a closing ")" are required, so "path(M0,0 L1,1)" matches "path" but
 * "path M0,0" does not.
 */
fun isEasingType(value: String, easingType: String): Boolean {
    return value.startsWith("$easingType(") && value.endsWith(")")
}

/**
 * A fixed 70dp tap target whose pointer input runs a SheetItemTapHandler remembered per item,
 * click handler and callBack. Grid mode wraps the content in a tile with 10 percent rounded
 * corners. Its color is bgColor blended 10 percent toward white when bgColor is exactly "#000000",
 * otherwise 10 percent toward black. List mode shows the content directly.
 */
@Composable
fun SheetItem(
    item: RichBottomSheetItem,
    bgColor: String,
    textColor: String,
    iconColor: String,
    isGrid: Boolean,
    richBottomSheetItemClick: (RichBottomSheetItem, Int) -> Unit,
    callBack: () -> Unit
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(70.dp)
            .pointerInput(
                Unit,
                remember(item, richBottomSheetItemClick, callBack) {
                    SheetItemTapHandler(item, callBack, richBottomSheetItemClick, 0)
                }
            ),
        contentAlignment = Alignment.Center
    ) {
        if (isGrid) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .clip(RoundedCornerShape(10))
                    .background(
                        if (bgColor == "#000000") {
                            Color(ColorUtils.blendARGB(AndroidColor.parseColor(bgColor), AndroidColor.WHITE, 0.1f))
                        } else {
                            Color(ColorUtils.blendARGB(AndroidColor.parseColor(bgColor), AndroidColor.BLACK, 0.1f))
                        }
                    ),
                contentAlignment = Alignment.Center
            ) {
                SheetItemContent(item, iconColor, textColor, isGrid)
            }
        } else {
            SheetItemContent(item, iconColor, textColor, isGrid)
        }
    }
}

/**
 * Reads one half of a packed size: the low 32 bits for a vertical main axis and the high 32 bits
 * otherwise. A packed value of (100 shl 32) or 40 gives 40 vertically and 100 horizontally.
 */
fun mainAxisSize(item: MeasuredItem, orientation: Orientation): Int {
    return (if (orientation == Orientation.Vertical) item.packedSize and 0xffffffffL else item.packedSize shr 32).toInt()
}

fun parseCacheControl(headers: Headers): CacheControl {
    val size = headers.size
    var canUseHeaderValue = true
    var headerValue: String? = null
    var noCache = false
    var noStore = false
    var maxAgeSeconds = -1
    var sMaxAgeSeconds = -1
    var isPrivate = false
    var isPublic = false
    var mustRevalidate = false
    var maxStaleSeconds = -1
    var minFreshSeconds = -1
    var onlyIfCached = false
    var noTransform = false
    var immutable = false
    for (i in 0 until size) {
        val name = headers.name(i)
        val value = headers.value(i)
        if (name.equals("Cache-Control", ignoreCase = true)) {
            if (headerValue == null) {
                headerValue = value
            } else {
                canUseHeaderValue = false
            }
        } else {
            if (!name.equals("Pragma", ignoreCase = true)) {
                continue
            }
            canUseHeaderValue = false
        }
        // Each pass reads a name up to '=', ',' or ';'. After '=', the parameter is either a
        // quoted string up to the next quote or text up to ',' or ';', trimmed. For "max-age=60,
        // private" the passes read max-age with 60, then an empty name at the comma (ignored),
        // then private with no parameter.
        var pos = 0
        while (pos < value.length) {
            var tokenEnd = pos
            while (tokenEnd < value.length && !"=,;".contains(value[tokenEnd])) {
                tokenEnd++
            }
            val directive = value.substring(pos, tokenEnd).trim()
            val parameter: String?
            if (tokenEnd != value.length && value[tokenEnd] != ',' && value[tokenEnd] != ';') {
                tokenEnd++
                while (tokenEnd < value.length && (value[tokenEnd] == ' ' || value[tokenEnd] == '\t')) {
                    tokenEnd++
                }
                if (tokenEnd < value.length && value[tokenEnd] == '"') {
                    tokenEnd++
                    val closingQuote = value.indexOf('"', tokenEnd)
                    parameter = value.substring(tokenEnd, closingQuote)
                    pos = closingQuote + 1
                } else {
                    pos = tokenEnd
                    while (pos < value.length && !",;".contains(value[pos])) {
                        pos++
                    }
                    parameter = value.substring(tokenEnd, pos).trim()
                }
            } else {
                // Stepping one past the separator, or past the end when the name ran to the end of
                // the value, ends this pass with no parameter.
                tokenEnd++
                pos = tokenEnd
                parameter = null
            }
            if ("no-cache".equals(directive, ignoreCase = true)) {
                noCache = true
            } else if ("no-store".equals(directive, ignoreCase = true)) {
                noStore = true
            } else if ("max-age".equals(directive, ignoreCase = true)) {
                // toNonNegativeInt falls back to the given default when the parameter is missing
                // or not a number. A bare max-age therefore stays -1, while a bare max-stale
                // becomes Int.MAX_VALUE.
                maxAgeSeconds = parameter.toNonNegativeInt(-1)
            } else if ("s-maxage".equals(directive, ignoreCase = true)) {
                sMaxAgeSeconds = parameter.toNonNegativeInt(-1)
            } else if ("private".equals(directive, ignoreCase = true)) {
                isPrivate = true
            } else if ("public".equals(directive, ignoreCase = true)) {
                isPublic = true
            } else if ("must-revalidate".equals(directive, ignoreCase = true)) {
                mustRevalidate = true
            } else if ("max-stale".equals(directive, ignoreCase = true)) {
                maxStaleSeconds = parameter.toNonNegativeInt(Int.MAX_VALUE)
            } else if ("min-fresh".equals(directive, ignoreCase = true)) {
                minFreshSeconds = parameter.toNonNegativeInt(-1)
            } else if ("only-if-cached".equals(directive, ignoreCase = true)) {
                onlyIfCached = true
            } else if ("no-transform".equals(directive, ignoreCase = true)) {
                noTransform = true
            } else if ("immutable".equals(directive, ignoreCase = true)) {
                immutable = true
            }
        }
    }
    val resultHeaderValue = if (!canUseHeaderValue) null else headerValue
    // CacheControl's constructor is private, so the values go through CacheControl.parse: the one
    // header value when it may be kept, else the directives spelled out beside an empty Pragma,
    // which parses to the same values with no header value.
    if (resultHeaderValue != null) {
        return CacheControl.parse(Headers.headersOf("Cache-Control", resultHeaderValue))
    }
    // Numeric fields still at -1 and flags still false are left out. A max-stale given without a
    // number is written back with its Int.MAX_VALUE.
    val directives = listOfNotNull(
        "no-cache".takeIf { noCache }, "no-store".takeIf { noStore },
        "max-age=$maxAgeSeconds".takeIf { maxAgeSeconds != -1 },
        "s-maxage=$sMaxAgeSeconds".takeIf { sMaxAgeSeconds != -1 },
        "private".takeIf { isPrivate }, "public".takeIf { isPublic },
        "must-revalidate".takeIf { mustRevalidate },
        "max-stale=$maxStaleSeconds".takeIf { maxStaleSeconds != -1 },
        "min-fresh=$minFreshSeconds".takeIf { minFreshSeconds != -1 },
        "only-if-cached".takeIf { onlyIfCached }, "no-transform".takeIf { noTransform },
        "immutable".takeIf { immutable }
    ).joinToString(", ")
    return CacheControl.parse(Headers.headersOf("Cache-Control", directives, "Pragma", ""))
}

/**
 * Parses float keyframes at scale 1.0. The leading number passed to AnimatableValue differs per
 * parser here: 0 for floats, 1 for gradients, 2 for integers, 3 for shapes.
 */
fun parseFloatValue(reader: JsonReader, composition: LottieComposition): AnimatableValue {
    return AnimatableValue(0, KeyframesParser.parse(reader, composition, 1.0f, ValueParsers.floatParser, false))
}

/**
 * Point keyframes are scaled by Utils.dpScale() only when isDp is true. This is the only parse
 * here that passes true as the last KeyframesParser argument.
 */
fun parsePointValue(reader: JsonReader, composition: LottieComposition, isDp: Boolean): PointAnimatableValue {
    return PointAnimatableValue(
        2,
        KeyframesParser.parse(reader, composition, if (isDp) Utils.dpScale() else 1.0f, ValueParsers.pointParser, true)
    )
}

/**
 * colorPoints must be set on the parser before parsing. Afterwards, each keyframe whose start and
 * end colors both exist but have different numbers of stop positions gets both colors rebuilt on
 * the sorted union of their positions. Keyframes with equal counts are left alone, even if the
 * positions themselves differ.
 */
fun parseGradientValue(reader: JsonReader, composition: LottieComposition, colorPoints: Int): AnimatableValue {
    val gradientParser = GradientColorParser()
    gradientParser.colorPoints = colorPoints
    val keyframes = KeyframesParser.parse(reader, composition, 1.0f, gradientParser, false)
    for (i in 0 until keyframes.size) {
        @Suppress("UNCHECKED_CAST")
        var keyframe = keyframes[i] as Keyframe<GradientColor?>
        val startColor = keyframe.startValue
        val endColor = keyframe.endValue
        if (startColor != null && endColor != null) {
            val startPositions = startColor.positions
            val length = startPositions.size
            val endPositions = endColor.positions
            if (length != endPositions.size) {
                // Merge both position sets into one sorted list without duplicates
                val mergedSize = startPositions.size + endPositions.size
                val mergedPositions = FloatArray(mergedSize)
                System.arraycopy(startPositions, 0, mergedPositions, 0, startPositions.size)
                System.arraycopy(endPositions, 0, mergedPositions, startPositions.size, endPositions.size)
                Arrays.sort(mergedPositions)
                // NaN compares unequal to every float, so the first position is always kept.
                var lastPosition = Float.NaN
                var uniqueCount = 0
                for (j in 0 until mergedSize) {
                    val position = mergedPositions[j]
                    if (position != lastPosition) {
                        mergedPositions[uniqueCount] = position
                        uniqueCount++
                        lastPosition = mergedPositions[j]
                    }
                }
                val positions = Arrays.copyOfRange(mergedPositions, 0, uniqueCount)
                val newStartColor = startColor.copyWithPositions(positions)
                val newEndColor = endColor.copyWithPositions(positions)
                keyframe = Keyframe(composition, newStartColor, newEndColor, keyframe.interpolator, keyframe.startFrame, keyframe.endFrame)
            }
        }
        // Every slot is written back, holding either the original keyframe or its rebuilt copy.
        keyframes[i] = keyframe
    }
    return AnimatableValue(1, keyframes)
}

fun parseIntegerValue(reader: JsonReader, composition: LottieComposition): AnimatableValue {
    return AnimatableValue(2, KeyframesParser.parse(reader, composition, 1.0f, ValueParsers.integerParser, false))
}

/**
 * Shape keyframes are always scaled by Utils.dpScale(), unlike the float, gradient and integer
 * parsers, which use 1.0.
 */
fun parseShapeValue(reader: JsonReader, composition: LottieComposition): AnimatableValue {
    return AnimatableValue(
        3,
        KeyframesParser.parse(reader, composition, Utils.dpScale(), ValueParsers.shapeParser, false)
    )
}

/** Asks for the notification permission that a notification request waits on. */
fun applyPendingRequest(controller: MainWebController) {
    // The result is delivered to the activity's permission-result callback under
    // controller.requestCodeNotify.
    ActivityCompat.requestPermissions(controller.rootActivity, arrayOf("android.permission.POST_NOTIFICATIONS"), controller.requestCodeNotify)
}
