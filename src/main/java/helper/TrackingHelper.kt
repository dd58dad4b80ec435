package helper

import android.content.Context
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.flow.MutableStateFlow
import java.util.concurrent.TimeUnit

/** UI measures the screens share: bottom-bar height (dp), page scroll offset, days since install. */
class TrackingHelper(context: Context) {
    @JvmField val bottomBarHeight = mutableIntStateOf(0)
    // The published bottom-bar height
    @JvmField val sink = MutableStateFlow(0)
    @JvmField val scrollOffset = mutableFloatStateOf(0f)
    val daysInApp: LiveData<Int> = MutableLiveData(
        TimeUnit.MILLISECONDS.toDays(
            System.currentTimeMillis() - context.packageManager.getPackageInfo(context.packageName, 0).firstInstallTime
        ).toInt()
    )
    private var tracking = true

    /** Publishes the bottom-bar height while tracking is on. */
    fun update() {
        if (tracking) sink.value = bottomBarHeight.intValue
    }

    fun setEnabled(enabled: Boolean) {
        tracking = enabled
    }
}
