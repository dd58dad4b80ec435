// Stand-in for Compose's snapshot apply-observer registry (library internal: lock and observer list).
package registry

object Listeners {
    @JvmStatic val lock = Any()
    @JvmStatic var entries: List<Any?> = emptyList()
}
