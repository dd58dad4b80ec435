package dialogs

import app.inappupdate.MainWebController

/** Owner of the controller's page dialogs; it only keeps the controller. */
class DialogManager(val controller: MainWebController)
