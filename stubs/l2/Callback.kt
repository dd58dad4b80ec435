// Stand-in for an unidentified library callback that receives a built value (library internal).
package l2

fun interface f_2 {
    fun a(result: Any?)
}
