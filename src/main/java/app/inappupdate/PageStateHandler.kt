package app.inappupdate

/** Type of MainWebController.pageStateHandler; nothing in the app sets it. */
class PageStateHandler
