// Stand-in for kotlinx.coroutines' SelectInstance, SelectImplementation.trySelect and OnTimeout (library internals).
package select

interface SelectInstance

/** The first clause to try wins; later ones are refused. */
class SelectImplementation : SelectInstance {
    var selected: Any? = null
    var result: Any? = null

    fun trySelect(clause: Any, result: Any?): Boolean {
        if (selected != null) return false
        selected = clause
        this.result = result
        return true
    }
}

class OnTimeout
