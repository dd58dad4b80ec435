/*
 * Robolectric tests of start-up. One checks that the controller's WebView sits in the container
 * inside the root layout and loads the configured site with the platform parameter. The other
 * checks how query parameters are rewritten and joined to the first URL that a directly built
 * MainWebController loads.
 */
package app

import java.time.Duration
import android.os.Looper
import org.junit.After
import android.webkit.WebView
import app.inappupdate.MainWebController
import com.web2native.MainActivity
import config.AppSettings
import config.QueryParameter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {
    // Compose work left queued at the end of a test would stall the next test's screens
    @After
    fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    @Test
    fun startShowsTheConfiguredSiteInTheRootLayout() {
        // setup() runs create, start and resume, so the controller has built its views before the
        // assertions run.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val controller = activity.dataObject
        val webView = controller.webView!!
        assertSame(controller.webViewContainer, webView.parent)
        assertSame(controller.rootLayout, controller.webViewContainer!!.parent)
        assertEquals("http://localhost:8080/?platform=android", shadowOf(webView).lastLoadedUrl)
    }

    @Test
    fun queryParametersJoinTheFirstLoadedUrl() {
        // Only create() runs here, because the activity is needed just as the context and owner of
        // the controller built below.
        val activity = Robolectric.buildActivity(MainActivity::class.java).create().get()
        val settings = AppSettings(
            url = "https://example.org/start",
            queryParameters = listOf(
                QueryParameter("platform", "PLATFORM"),
                QueryParameter("utm source", "app"),
                QueryParameter(" ", "dropped")
            )
        )
        val webView: WebView = MainWebController(activity, activity, settings).webView!!
        // The PLATFORM value becomes android, the space in a name becomes a hyphen, and the pair
        // whose name is blank is dropped.
        assertEquals("https://example.org/start?platform=android&utm-source=app", shadowOf(webView).lastLoadedUrl)
    }
}
