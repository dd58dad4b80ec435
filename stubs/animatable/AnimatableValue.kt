// Stand-in for Lottie's animatable values (AnimatableFloatValue, AnimatableGradientColorValue, AnimatableIntegerValue, AnimatableShapeValue), picked by kind.
package animatable

import com.airbnb.lottie.model.animatable.AnimatableFloatValue
import com.airbnb.lottie.model.animatable.AnimatableGradientColorValue
import com.airbnb.lottie.model.animatable.AnimatableIntegerValue
import com.airbnb.lottie.model.animatable.AnimatableShapeValue

/** kind 0 = float, 1 = gradient colour, 2 = integer, other = shape data; [value] is Lottie's value over [keyframes]. */
@Suppress("UNCHECKED_CAST")
class AnimatableValue(val kind: Int, val keyframes: List<*>) {
    val value: com.airbnb.lottie.model.animatable.AnimatableValue<*, *> = when (kind) {
        0 -> AnimatableFloatValue(keyframes as List<com.airbnb.lottie.value.Keyframe<Float>>)
        // Lottie's constructor merges gradient stops in the list it is given: a copy keeps the caller's (already merged) list as built.
        1 -> AnimatableGradientColorValue(ArrayList(keyframes as List<com.airbnb.lottie.value.Keyframe<com.airbnb.lottie.model.content.GradientColor>>))
        2 -> AnimatableIntegerValue(keyframes as List<com.airbnb.lottie.value.Keyframe<Int>>)
        else -> AnimatableShapeValue(keyframes as List<com.airbnb.lottie.value.Keyframe<com.airbnb.lottie.model.content.ShapeData>>)
    }
}
