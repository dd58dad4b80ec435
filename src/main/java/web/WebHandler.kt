package web

/** The handler a DataObject gets once a handler key is configured (it receives neither the key nor the settings). */
class WebHandler
