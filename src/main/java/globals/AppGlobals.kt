package globals

/** The same globals under the name some callers use. */
typealias AppGlobals = app.core.AppGlobals
