// Stand-in for Compose UI's AndroidContentCaptureManager (library internal): each semantics node's text-substitution action by id.
package f0

class c_2(val textSubstitution: Map<Int, (String) -> Unit>)
