// Stand-in for an unidentified library builder and the callback that receives what it builds (library internals).
package tasks

/** A builder whose build() hands back the value set so far. */
class Builder(var value: Any?) {
    fun build(): Any? = value
}

fun interface BuiltCallback {
    fun onBuilt(result: Any?)
}
