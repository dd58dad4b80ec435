/*
 * Checks DelegateObserver, an Observer that hands each change to its target in a way chosen by a
 * number, and whose equality and hash follow the target. That lets LiveData find and remove it by
 * a fresh instance.
 */
package app.inappupdate

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.ui.ViewStateLambda
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DelegateObserverTest {
    private val seen = mutableListOf<Any?>()
    private val screen: (Any?) -> Any? = { seen.add(it) }

    @Test
    fun forwardsByKindAndComparesByDelegate() {
        val live = MutableLiveData<Any?>()
        live.observeForever(DelegateObserver(screen, 3))
        live.value = 7
        // Number 1 passes the handler's own value "a" to screen and drops the changed value.
        DelegateObserver(ActionHandler(0, "a", screen), 1).onChanged("ignored")
        val state = mutableStateOf<Any?>(false)
        // Number 6 writes into the Compose state instead of calling screen, so seen gains nothing
        // here.
        DelegateObserver(ViewStateLambda(state, 1), 6).onChanged(true)
        assertEquals(listOf(7, "a", true), seen + state.value)
        assertEquals(DelegateObserver(screen, 3), DelegateObserver(screen, 3))
        assertEquals(screen.hashCode(), DelegateObserver(screen, 3).hashCode())
        assertNotEquals(DelegateObserver(screen, 3), DelegateObserver({ it }, 3))
        assertNotEquals(DelegateObserver(screen, 3), Observer<Any?> { screen(it) })
        // A fresh, equal instance removes the registration made above, because LiveData matches
        // observers by equality.
        live.removeObserver(DelegateObserver(screen, 3))
        assertFalse(live.hasObservers())
    }

    @Test
    fun targetOfAnotherTypeThrowsOnChange() {
        assertThrows(ClassCastException::class.java) { DelegateObserver(screen, 4).onChanged(null) }
        assertThrows(ClassCastException::class.java) { DelegateObserver(ActionHandler(0, "a", screen), 0).onChanged(null) }
    }
}
