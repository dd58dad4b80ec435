package splash

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/** The splash's seconds shown (liveState) and the page's load progress (pageState). */
class SplashHolder {
    @JvmField val liveState: MutableLiveData<Int>? = MutableLiveData()
    val pageState: MutableLiveData<Int>? = MutableLiveData()
    val liveData: LiveData<Int>? get() = liveState
}
