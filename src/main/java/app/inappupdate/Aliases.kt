package app.inappupdate

// DelegateObserver under the names some callers use
typealias ObserverAdapter = DelegateObserver
typealias SplashLaunchCallback = DelegateObserver

// Screen callbacks are plain functions of the changed value
typealias ScreenCallback = (Any?) -> Any?
