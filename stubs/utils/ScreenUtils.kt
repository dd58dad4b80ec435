// Stand-in for Lottie's utils.Utils (dpScale): the real public class under the name the files use.
package utils

typealias ScreenUtils = com.airbnb.lottie.utils.Utils
