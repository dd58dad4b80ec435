// Stand-in for a media3 component holding a renderer (library internal); d_2 is the listener-event lambda class
// that the app knows as DispatchAdapter.
package A1

class j(val m: Any?)

typealias d_2 = app.compat.DispatchAdapter
