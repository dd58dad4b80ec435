// Stand-in for Lottie's AnimatablePointValue (its (kind, keyframes) shape as the files build it).
package animatable

import android.graphics.PointF
import com.airbnb.lottie.model.animatable.AnimatablePointValue

/** [value] is Lottie's point value over [keyframes]; [kind] is kept as given (2 at its one caller). */
class PointAnimatableValue(val kind: Int, val keyframes: List<*>) {
    @Suppress("UNCHECKED_CAST")
    val value = AnimatablePointValue(keyframes as List<com.airbnb.lottie.value.Keyframe<PointF>>)
}
