// Stand-in for media3's ListenerSet.Event, Log and Util.constrainValue, and a library identity function interface.
package util

import android.util.Log

fun interface ListenerEvent {
    fun invoke(o: Any?)
}

object Logger {
    @JvmStatic fun warn(tag: String, message: String) { Log.w(tag, message) }
}

object MathUtil {
    @JvmStatic fun constrain(value: Long, min: Long, max: Long): Long = maxOf(min, minOf(value, max))
}

fun interface Transform {
    fun apply(o: Any?): Any?
}
