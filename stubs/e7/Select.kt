// Stand-in for kotlinx.coroutines' SelectInstance, SelectImplementation.trySelect and OnTimeout (library internals).
package e7

interface f_2

/** The first clause to try wins; later ones are refused. */
class e_2 : f_2 {
    var selected: Any? = null
    var result: Any? = null

    fun g(clause: Any, result: Any?): Boolean {
        if (selected != null) return false
        selected = clause
        this.result = result
        return true
    }
}

class b_2
