package location

import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.mutableStateOf
import app.inappupdate.MainWebController
import app.ui.ValueCallbackClearer
import com.web2native.MainActivity

/** The activity-result launchers the page's native calls use; registered while the activity is created. */
class ActivityLaunchers(val controller: MainWebController, activity: MainActivity) {
    // The chosen files go to the page's waiting file chooser, which is then cleared; choosing none
    // cancels it
    val fileChooserLauncher = activity.registerForActivityResult(ActivityResultContracts.GetMultipleContents()) { uris ->
        if (uris.isNotEmpty()) controller.viewStateHolder.filePathCallback?.onReceiveValue(uris.toTypedArray())
        ValueCallbackClearer(controller.viewStateHolder, controller, mutableStateOf(uris.isNotEmpty())).invoke()
    }
    // The page reads these results itself, so the app keeps none of them
    val cameraLauncher = activity.registerForActivityResult(ActivityResultContracts.TakePicturePreview()) {}
    val permissionLauncher = activity.registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {}
    val settingsLauncher = activity.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {}
}

/** Type of MainWebController.locationManager; nothing in the app sets it. */
class GeoLocationManager

/** Type of MainWebController.locationPermissionRequest; nothing in the app sets it. */
class LocationPermissionRequest

/** Location calls of the page for a controller; it only keeps the controller. */
class LocationBridge(val controller: MainWebController)
