// Stand-in name for appcompat's AppCompatEditText, a view that receives content (renamed library type).
package widget

typealias ContentEditText = androidx.appcompat.widget.AppCompatEditText
