package theme

/** The bar colour helpers under the name some callers use. */
typealias SystemBars = app.util.UiColorUtils
