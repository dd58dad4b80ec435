// Stand-in for Lottie's GradientColorParser (whose colour-point count is a constructor argument there).
package parser

/** Parses gradient colours of [colorPoints] colour stops, through Lottie's GradientColorParser. */
class GradientColorParser : ValueParser {
    var colorPoints: Int = 0

    override fun lottieParser(): Any = Class.forName("com.airbnb.lottie.parser.GradientColorParser")
        .getDeclaredConstructor(Int::class.javaPrimitiveType).apply { isAccessible = true }.newInstance(colorPoints)
}
