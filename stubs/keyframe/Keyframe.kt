// Stand-in for Lottie's Keyframe<T> (com.airbnb.lottie.value.Keyframe): the real public class under the name the files use.
package keyframe

typealias Keyframe<T> = com.airbnb.lottie.value.Keyframe<T>
