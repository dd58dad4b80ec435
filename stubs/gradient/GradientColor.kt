// Stand-in for Lottie's GradientColor (com.airbnb.lottie.model.content.GradientColor): the real public class under the name the files use.
package gradient

typealias GradientColor = com.airbnb.lottie.model.content.GradientColor
