// Stand-in for Lottie's package-private KeyframesParser (com.airbnb.lottie.parser.KeyframesParser.parse).
package parser

import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.parser.moshi.JsonReader
import java.lang.reflect.InvocationTargetException

object KeyframesParser {
    private val parse = Class.forName("com.airbnb.lottie.parser.KeyframesParser").getDeclaredMethod(
        "parse", JsonReader::class.java, LottieComposition::class.java, Float::class.javaPrimitiveType,
        Class.forName("com.airbnb.lottie.parser.ValueParser"), Boolean::class.javaPrimitiveType
    ).apply { isAccessible = true }

    /** Lottie's keyframes (com.airbnb.lottie.value.Keyframe) read from [reader], values scaled by [scale]. */
    @JvmStatic
    fun parse(
        reader: JsonReader,
        composition: LottieComposition,
        scale: Float,
        valueParser: ValueParser,
        multiDimensional: Boolean
    ): MutableList<Any?> {
        try {
            @Suppress("UNCHECKED_CAST")
            return parse.invoke(null, reader, composition, scale, valueParser.lottieParser(), multiDimensional) as MutableList<Any?>
        } catch (e: InvocationTargetException) {
            // Lottie's own exceptions (an IOException for bad JSON) come out unwrapped.
            throw e.cause ?: e
        }
    }
}
