package app.inappupdate

import android.content.res.Configuration
import androidx.lifecycle.MutableLiveData

/** A handler that the app creates on its own; it also carries the configuration changes. */
class WebViewHolder : NativeHandler() {
    val configuration = MutableLiveData<Configuration>()
}
