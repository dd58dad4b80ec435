// Stand-in for Lottie's LottieComposition: the real public class under the name the files use.
package lottie

typealias Composition = com.airbnb.lottie.LottieComposition
