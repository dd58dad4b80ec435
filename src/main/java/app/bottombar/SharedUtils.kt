package app.bottombar

import android.content.Context
import android.util.TypedValue
import androidx.core.graphics.PathParser

object SharedUtils {
    /** The theme's value for [attributeResId], or null when the theme does not set it. */
    @JvmStatic
    fun resolveTypedValue(context: Context, attributeResId: Int): TypedValue? {
        val typedValue = TypedValue()
        return if (context.theme.resolveAttribute(attributeResId, typedValue, true)) typedValue else null
    }

    /** The nodes of SVG path data such as "M0,0 L1,1". */
    @JvmStatic
    fun createPathNodes(pathData: String): Array<PathParser.PathDataNode> = PathParser.createNodesFromPathData(pathData)

    /** Throws IllegalArgumentException naming [role] when [value] is negative. */
    @JvmStatic
    fun checkNonNegative(role: String, value: Long): Long {
        require(value >= 0) { "$role ($value) must be >= 0" }
        return value
    }
}
