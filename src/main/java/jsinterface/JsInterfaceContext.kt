package jsinterface

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import app.inappupdate.MainWebController
import com.web2native.MainActivity

/** What the page's native calls work with: the controller, its activity and its launchers. */
class JsInterfaceContext {
    var controller: MainWebController? = null
    var activity: MainActivity? = null
    var fileChooserLauncher: ActivityResultLauncher<String>? = null
    var cameraLauncher: ActivityResultLauncher<Void?>? = null
    var permissionLauncher: ActivityResultLauncher<Array<String>>? = null
    var settingsLauncher: ActivityResultLauncher<Intent>? = null
}
