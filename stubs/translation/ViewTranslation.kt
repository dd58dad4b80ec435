// Stand-in for Compose UI's AndroidContentCaptureManager and its view-translation doTranslation (library internals).
package translation

import android.util.LongSparseArray

/** Each semantics node's text-substitution action by id. */
class ContentCaptureManager(val textSubstitution: Map<Int, (String) -> Unit>)

object ViewTranslation {
    /** Hands each translated text to the text-substitution action of the node with the same id. */
    @JvmStatic fun doTranslation(manager: ContentCaptureManager, response: LongSparseArray<*>) {
        for (index in 0 until response.size()) {
            val text = response.valueAt(index)?.toString() ?: continue
            manager.textSubstitution[response.keyAt(index).toInt()]?.invoke(text)
        }
    }
}
