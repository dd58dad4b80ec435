package app.core

import app.inappupdate.MainWebController

/** The running controller, for code that has no reference to it; its settings carry the bar colours. */
object AppGlobals {
    var mainConfig: MainWebController? = null
    val instance: MainWebController? get() = mainConfig
}
