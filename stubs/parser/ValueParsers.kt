// Stand-in for Lottie's package-private ValueParser<V> interface and its parser singletons (FloatParser, PointFParser, IntegerParser, ShapeDataParser).
package parser

/** One of Lottie's value parsers; [lottieParser] gives the object that Lottie's KeyframesParser takes. */
fun interface ValueParser {
    fun lottieParser(): Any
}

object ValueParsers {
    @JvmField val floatParser = ValueParser { lottieInstance("FloatParser") }
    @JvmField val pointParser = ValueParser { lottieInstance("PointFParser") }
    @JvmField val integerParser = ValueParser { lottieInstance("IntegerParser") }
    @JvmField val shapeParser = ValueParser { lottieInstance("ShapeDataParser") }

    // Lottie's parsers implement its package-private ValueParser, so they are reached by name.
    private fun lottieInstance(name: String): Any =
        Class.forName("com.airbnb.lottie.parser.$name").getDeclaredField("INSTANCE").apply { isAccessible = true }.get(null)!!
}
