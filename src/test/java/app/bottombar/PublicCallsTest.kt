/*
 * Robolectric tests of top-level helpers: Cache-Control parsing, protocol and TLS names,
 * saturating and checked integer maths, rounding division, gcd, packed sizes, theme easing
 * interpolators and Lottie keyframe parsing. EasingTheme shadows Resources.Theme. It answers its
 * own attribute ids with fixed easing strings and passes every other id to the real theme, so the
 * interpolator tests need no test resources. fails checks the thrown type and, when a message is
 * given, the message as well.
 */
package app.bottombar

import android.content.res.Resources
import android.graphics.PointF
import android.util.TypedValue
import android.view.animation.LinearInterpolator
import android.view.animation.PathInterpolator
import androidx.compose.foundation.gestures.Orientation
import app.web.WebAppHelper
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.model.content.GradientColor
import com.airbnb.lottie.model.content.ShapeData
import com.airbnb.lottie.parser.moshi.JsonReader
import com.airbnb.lottie.value.Keyframe
import lazylayout.MeasuredItem
import okhttp3.Headers.Companion.headersOf
import okhttp3.Protocol
import okhttp3.TlsVersion
import okio.Buffer
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector
import primitives.IntArrayList
import java.io.IOException
import java.math.BigDecimal
import java.math.BigInteger
import java.math.RoundingMode

// Theme strings under unused attribute ids (the build has no test resources)
@Implements(Resources.Theme::class)
class EasingTheme {
    /**
     * This is the theme object being shadowed; reflector uses it to reach the unshadowed
     * implementation.
     */
    @RealObject lateinit var real: Resources.Theme

    /**
     * A listed id is filled in as a string value and returns true; any other id goes to the real
     * resolveAttribute, so platform attributes still resolve.
     */
    @Implementation
    fun resolveAttribute(id: Int, out: TypedValue, refs: Boolean): Boolean = values[id]?.let { out.type = TypedValue.TYPE_STRING; out.string = it; true }
        ?: reflector(Real::class.java, real).resolveAttribute(id, out, refs)

    @ForType(Resources.Theme::class)
    interface Real { @Direct fun resolveAttribute(id: Int, out: TypedValue, refs: Boolean): Boolean }

    /**
     * The four strings are a valid cubic-bezier, the same curve as a path, a control point above
     * 1, and a bezier with only three control points.
     */
    companion object { val values = mapOf(0x7f990001 to "cubic-bezier(0.4, 0, 0.2, 1)", 0x7f990002 to "path(M0,0 C0.4,0 0.2,1 1,1)", 0x7f990003 to "cubic-bezier(0.4, 0, 1.2, 1)", 0x7f990004 to "cubic-bezier(0.4, 0, 1)") }
}

@RunWith(RobolectricTestRunner::class)
class PublicCallsTest {
    /**
     * When the block does not throw, the AssertionError raised here is caught too and rethrown
     * because it is not T; a null message accepts whatever message the exception carries.
     */
    private inline fun <reified T : Throwable> fails(message: String?, block: () -> Unit) =
        try { block(); throw AssertionError("no ${T::class.simpleName}") } catch (e: Throwable) { if (e !is T) throw e; assertEquals(message ?: e.message, e.message) }

    /**
     * Wraps the JSON text in an okio Buffer so Lottie's JsonReader can read it.
     */
    private fun reader(json: String) = JsonReader.of(Buffer().writeUtf8(json))

    @Test
    fun httpHeadersProtocolsAndTlsNames() {
        val mixed = headersOf("Cache-Control", "max-age=60, private=\"a, b\", no-transform", "Expires", "0", "Pragma", "no-cache",
            "Cache-Control", "s-maxage = \"120\" ; max-stale, min-fresh=5, must-revalidate, public, only-if-cached, immutable, no-store")
        parseCacheControl(mixed).run {
            assertTrue(noCache && noStore && isPrivate && isPublic && mustRevalidate && onlyIfCached && noTransform && immutable)
            // max-stale given without a value reads as Int.MAX_VALUE.
            assertEquals(listOf(60, 120, Int.MAX_VALUE, 5), listOf(maxAgeSeconds, sMaxAgeSeconds, maxStaleSeconds, minFreshSeconds))
            // With more than one header, the text is rebuilt from the parsed fields in a fixed
            // order.
            assertEquals("no-cache, no-store, max-age=60, s-maxage=120, private, public, must-revalidate, max-stale=2147483647, min-fresh=5, only-if-cached, no-transform, immutable", toString())
        }
        // Header names match case-insensitively, so both lines count.
        assertEquals("no-store, max-age=5", parseCacheControl(headersOf("Cache-Control", "no-store", "cache-control", "max-age=5")).toString())
        assertEquals("no-cache", parseCacheControl(headersOf("Pragma", "no-cache")).toString())
        // A single header keeps its original text, quotes included, while the number inside is
        // still parsed as 30.
        parseCacheControl(headersOf("Cache-Control", "no-cache, max-age=\"30\"")).run { assertEquals(30, maxAgeSeconds); assertEquals("no-cache, max-age=\"30\"", toString()) }
        // Only upper-case GET and HEAD forbid a body, so lower-case get is treated as allowing
        // one.
        assertEquals(listOf(false, false, true, true, true), listOf("GET", "HEAD", "POST", "get", "PROPFIND").map(::permitsRequestBody))
        // Each protocol's string form parses back to the same enum constant.
        Protocol.values().forEach { assertSame(it, WebAppHelper.parseProtocol(it.toString())) }
        TlsVersion.values().forEach { assertSame(it, tlsVersionForJavaName(it.javaName)) }
    }

    @Test
    fun unknownNamesAreRefused() {
        // Names are compared exactly, so this upper-case form is refused with an IOException.
        fails<IOException>("Unexpected protocol: HTTP/1.1") { WebAppHelper.parseProtocol("HTTP/1.1") }
        fails<IllegalArgumentException>("Unexpected TLS version: TLSv1.4") { tlsVersionForJavaName("TLSv1.4") }
    }

    @Test
    fun integerMaths() {
        // Longs outside the Int range clamp to Int bounds; -5 passes through unchanged.
        assertEquals(listOf(Int.MAX_VALUE, Int.MIN_VALUE, -5), listOf(Long.MAX_VALUE, Long.MIN_VALUE, -5L).map(::saturatedCast))
        val big = 1L shl 32
        // Overflow clamps by sign: 2^32 × 2^32 gives MAX, -2^32 × 2^32 gives MIN, and MIN × -1
        // gives MAX. 2^31 × 2^31 = 2^62 still fits.
        assertEquals(listOf(Long.MAX_VALUE, Long.MIN_VALUE, Long.MAX_VALUE, -Long.MAX_VALUE, 0L, 12L, 1L shl 62),
            listOf(big to big, -big to big, Long.MIN_VALUE to -1L, Long.MAX_VALUE to -1L, 0L to Long.MIN_VALUE, 3L to 4L, (1L shl 31) to (1L shl 31)).map { saturatedMultiply(it.first, it.second) })
        assertEquals(-7, checkedCast(-7L))
        // The second argument is the lower bound and the upper bound is 1073741823, as the error
        // below shows. So 5 with 10 rises to 10, and Int.MAX_VALUE with 0 falls to 1073741823.
        assertEquals(listOf(10, 20, 1073741823), listOf(5 to 10, 20 to 10, Int.MAX_VALUE to 0).map { constrainToRange(it.first, it.second) })
        // Every mode but UNNECESSARY is checked against BigDecimal for signed exact cases (6/2),
        // halfway cases (5/2, 7/2) and other remainders (7/3).
        for (mode in RoundingMode.values().filter { it != RoundingMode.UNNECESSARY }) for (p in listOf(7L, -7L, 5L, -5L, 8L, -8L, 6L)) for (q in listOf(2L, 3L, -2L))
            assertEquals("$p/$q $mode", BigDecimal(p).divide(BigDecimal(q), 0, mode).toLong(), divide(p, q, mode))
        // UNNECESSARY is accepted when the division is exact.
        assertEquals(3L, divide(6L, 2L, RoundingMode.UNNECESSARY))
        // gcd agrees with BigInteger, including a zero operand, where the other value is the
        // answer.
        for ((a, b) in listOf(12L to 18L, 0L to 5L, 5L to 0L, 48L to 180L, Long.MAX_VALUE to 3L, (1L shl 40) to (3L shl 20)))
            assertEquals(BigInteger.valueOf(a).gcd(BigInteger.valueOf(b)).toLong(), gcd(a, b))
        // null sorts before any non-null value; two non-null values keep their natural order.
        assertEquals(listOf(0, -1, 1, -1, 0), listOf(null to null, null to "a", "a" to null, "a" to "b", "b" to "b").map { compareNullable(it.first, it.second) })
        // Any Number is truncated, so 3.9 becomes 3.
        assertArrayEquals(intArrayOf(1, 2, 3), toIntArray(listOf(1, 2L, 3.9)))
        // Only the list's visible part, here 1 to 3 of the backing array, is copied.
        assertArrayEquals(intArrayOf(1, 2, 3), toIntArray(IntArrayList(intArrayOf(0, 1, 2, 3, 4), 1, 4)))
    }

    @Test
    fun outOfRangeAndBadInputThrow() {
        // 2^31 is one above Int.MAX_VALUE.
        fails<IllegalArgumentException>("Out of range: 2147483648") { checkedCast(1L shl 31) }
        // A lower bound above the fixed 2^30 − 1 is rejected before any clamping.
        fails<IllegalArgumentException>("min (1073741824) must be less than or equal to max (1073741823)") { constrainToRange(0, 1 shl 30) }
        fails<ArithmeticException>("mode was UNNECESSARY, but rounding was necessary") { divide(7L, 2L, RoundingMode.UNNECESSARY) }
        // Division by zero fails; any message is accepted.
        fails<ArithmeticException>(null) { divide(1L, 0L, RoundingMode.DOWN) }
        fails<IllegalArgumentException>("b (-1) must be >= 0") { gcd(4L, -1L) }
        // A null element fails with NullPointerException, and a non-Number with
        // ClassCastException.
        fails<NullPointerException>(null) { toIntArray(listOf(1, null)) }
        fails<ClassCastException>(null) { toIntArray(listOf("1")) }
    }

    @Test
    fun packedSizesAndRounding() {
        val packed = packFloats(1f, -1f)
        assertEquals(0x3F800000BF800000L, packed)
        // Shrinking 10 and 4 by 5 gives 5 and 0, so the second value stops at zero rather than
        // going negative.
        assertEquals(packFloats(5f, 0f), WebAppHelper.shrinkPackedSize(packFloats(10f, 4f), 5f))
        val item = MeasuredItem((100L shl 32) or 40L)
        // The vertical main axis reads the low 32 bits (40) and the horizontal one the high 32
        // bits (100).
        assertEquals(listOf(40, 100), listOf(Orientation.Vertical, Orientation.Horizontal).map { mainAxisSize(item, it) })
        // Values are shown to one decimal place, so 1.25 becomes 1.3 and -1.26 becomes -1.3;
        // non-finite values keep their names.
        assertEquals(listOf("1.3", "2.0", "0.0", "-1.3", "NaN", "Infinity", "-Infinity"),
            listOf(1.25f, 2f, 0.04f, -1.26f, Float.NaN, Float.POSITIVE_INFINITY, Float.NEGATIVE_INFINITY).map(WebAppHelper::toRoundedString))
    }

    @Test
    @Config(shadows = [EasingTheme::class])
    fun themeInterpolatorsAndIntegers() {
        val context = RuntimeEnvironment.getApplication()
        val fallback = LinearInterpolator()
        // The cubic-bezier form and the path form describe the same curve, so both should follow a
        // PathInterpolator with those control points.
        val cubic = resolveThemeInterpolator(context, 0x7f990001, fallback)
        val path = resolveThemeInterpolator(context, 0x7f990002, fallback)
        val expected = PathInterpolator(0.4f, 0f, 0.2f, 1f)
        for (t in listOf(0f, 0.25f, 0.5f, 1f)) {
            assertEquals(expected.getInterpolation(t), cubic.getInterpolation(t), 1e-4f)
            // The path form is held only to within 0.01.
            assertEquals(expected.getInterpolation(t), path.getInterpolation(t), 1e-2f)
        }
        assertTrue(cubic.getInterpolation(0.5f) > 0.7f)
        // An attribute with no easing string returns the very fallback instance passed in.
        assertSame(fallback, resolveThemeInterpolator(context, androidx.appcompat.R.attr.colorPrimary, fallback))
        // An integer in the theme is returned when present; any attribute that does not resolve to
        // an integer gives the default 7.
        assertEquals(250, resolveInteger(context, android.R.attr.scrollbarFadeDuration, 7))
        assertEquals(listOf(7, 7), listOf(android.R.attr.textColorPrimary, androidx.appcompat.R.attr.colorPrimary).map { resolveInteger(context, it, 7) })
    }

    @Test
    @Config(shadows = [EasingTheme::class])
    fun badEasingValuesThrow() {
        val context = RuntimeEnvironment.getApplication()
        // Each of the four bezier control points must lie within 0 to 1; here 1.2 breaks that.
        fails<IllegalArgumentException>("Motion easing control point value must be between 0 and 1; instead got: 1.2") { resolveThemeInterpolator(context, 0x7f990003, LinearInterpolator()) }
        fails<IllegalArgumentException>("Motion easing theme attribute must have 4 control points if using bezier curve format; instead got: 3") { resolveThemeInterpolator(context, 0x7f990004, LinearInterpolator()) }
        // An attribute that resolves to an integer rather than a string is refused outright.
        fails<IllegalArgumentException>(null) { resolveThemeInterpolator(context, android.R.attr.scrollbarFadeDuration, LinearInterpolator()) }
    }

    @Test
    @Config(qualifiers = "xhdpi")
    fun lottieKeyframes() {
        val composition = LottieComposition()
        // The final keyframe carries only its time, which becomes the previous keyframe's end
        // frame, so one keyframe remains.
        val floats = parseFloatValue(reader("""{"k":[{"t":0,"s":[10],"e":[20]},{"t":30,"s":[20]}]}"""), composition)
        (floats.keyframes.single() as Keyframe<*>).run { assertEquals(listOf(10f, 20f, 0f, 30f), listOf(startValue, endValue, startFrame, endFrame)) }
        val points = { isDp: Boolean -> parsePointValue(reader("""{"k":[{"t":0,"s":[1,2],"e":[3,4]},{"t":10}]}"""), composition, isDp).value.keyframes.single() }
        assertEquals(listOf(PointF(1f, 2f), PointF(3f, 4f)), points(false).run { listOf(startValue, endValue) })
        // With isDp the xhdpi density of 2 doubles both points.
        assertEquals(listOf(PointF(2f, 4f), PointF(6f, 8f)), points(true).run { listOf(startValue, endValue) })
        // A bare number becomes a static value held in a single keyframe.
        assertEquals(42, parseIntegerValue(reader("""{"k":42}"""), composition).value.keyframes.single().startValue)
        val shape = parseShapeValue(reader("""{"k":{"c":true,"v":[[0,0],[10,0],[10,10]],"i":[[0,0],[0,0],[0,0]],"o":[[0,0],[0,0],[0,0]]}}"""), composition)
        (shape.keyframes.single() as Keyframe<*>).startValue.let { it as ShapeData }.run {
            assertTrue(isClosed)
            // Each curve records the vertex it ends at, so the closed triangle's curves end at the
            // second vertex, the third, and then the first, all doubled.
            assertEquals(listOf(PointF(20f, 0f), PointF(20f, 20f), PointF(0f, 0f)), curves.map { it.vertex })
        }
        // two colour stops; the end adds an opacity stop at 0.5, so its positions are [0, 0.5, 1]
        val gradient = parseGradientValue(reader("""{"k":[{"t":0,"s":[0,1,0,0,1,0,0,1,0,1,1,1],"e":[0,1,0,0,1,0,0,1,0,1,0.5,0.5,1,1]},
            {"t":10,"s":[0,1,0,0,1,0,0,1],"e":[0,0,1,0,1,0,1,0]},{"t":20}]}"""), composition, 2)
        // The last entry only closes the second keyframe, which leaves two.
        val (merged, plain) = gradient.keyframes.map { it as Keyframe<*> }
        for (color in listOf(merged.startValue, merged.endValue)) assertArrayEquals(floatArrayOf(0f, 0.5f, 1f), (color as GradientColor).positions, 0f)
        // Stop colours come from r, g, b triples, so 1,0,0 is opaque red and 0,0,1 opaque blue.
        assertEquals(listOf(0xFFFF0000.toInt(), 0xFF0000FF.toInt()), (merged.startValue as GradientColor).colors.let { listOf(it[0], it[2]) })
        assertArrayEquals(floatArrayOf(0f, 1f), (plain.startValue as GradientColor).positions, 0f)
        // The frames chain from 0 to 10 and then from 10 to 20.
        assertEquals(listOf(0f, 10f, 10f, 20f), listOf(merged, plain).flatMap { listOf(it.startFrame, it.endFrame) })
    }

    @Test
    fun pointsEaseEachAxisAndShapesOneCurveAsLottiePlaysThem() {
        val composition = LottieComposition()
        // x eases in, y eases out
        val point = parsePointValue(reader("""{"k":[{"t":0,"s":[0,0],"e":[100,100],"o":{"x":[0.42,0],"y":[0,0]},
            "i":{"x":[1,0.58],"y":[1,1]}},{"t":10}]}"""), composition, false).value.keyframes.single()
        // Each axis takes its own control points from the matching index of the x and y arrays: x
        // uses (0.42, 0)–(1, 1), y uses (0, 0)–(0.58, 1).
        assertEquals(listOf(PathInterpolator(0.42f, 0f, 1f, 1f), PathInterpolator(0f, 0f, 0.58f, 1f)).map { it.getInterpolation(0.25f) },
            listOf(point.xInterpolator!!, point.yInterpolator!!).map { it.getInterpolation(0.25f) })
        val shape = """{"c":false,"v":[[0,0],[10,0]],"i":[[0,0],[0,0]],"o":[[0,0],[0,0]]}"""
        // Scalar o and i values give the shape keyframe a single interpolator rather than one per
        // axis.
        val animated = parseShapeValue(reader("""{"k":[{"t":0,"s":[$shape],"e":[$shape],"o":{"x":0.3,"y":0},"i":{"x":0.7,"y":1}},{"t":10}]}"""), composition)
        val keyframe = animated.keyframes.single() as Keyframe<*>
        // No per-axis interpolator is set for a shape keyframe.
        assertEquals(null, keyframe.xInterpolator)
        (animated.value as com.airbnb.lottie.model.animatable.AnimatableShapeValue).createAnimation().value
    }
}
