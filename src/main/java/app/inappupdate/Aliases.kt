package app.inappupdate

// Screen callbacks are plain functions of the changed value
typealias ScreenCallback = (Any?) -> Any?
