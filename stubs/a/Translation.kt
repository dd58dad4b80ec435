// Stand-in for Compose UI's view-translation doTranslation (library internal).
package a

import android.util.LongSparseArray
import f0.c_2

object a_2 {
    /** Hands each translated text to the text-substitution action of the node with the same id. */
    @JvmStatic fun o(manager: c_2, response: LongSparseArray<*>) {
        for (index in 0 until response.size()) {
            val text = response.valueAt(index)?.toString() ?: continue
            manager.textSubstitution[response.keyAt(index).toInt()]?.invoke(text)
        }
    }
}
