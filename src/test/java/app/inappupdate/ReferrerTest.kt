/*
 * Drives the install-referrer check that the main screen starts once a page reaches full progress,
 * against a faked Play Store package and binder. playStore installs the store at a chosen version
 * and answers with a referrer bundle while counting queries in asked. pageState sets progress and
 * drains the main looper. The tests cover one check per install, the is_referrer_checked
 * preference, a store too old to ask, and an answer that arrives after the timeout.
 */
package app.inappupdate

import org.junit.After
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.content.pm.ServiceInfo
import android.os.Binder
import android.os.Bundle
import android.os.Looper
import android.os.Parcel
import com.web2native.MainActivity
import java.io.OutputStream
import java.io.PrintStream
import java.time.Duration
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowSystemClock

@RunWith(RobolectricTestRunner::class)
class ReferrerTest {
    // Compose work left queued at the end of a test would stall the next test's screens
    @After
    fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    private val app = RuntimeEnvironment.getApplication()
    private val prefs = app.getSharedPreferences("google_install_referrer", 0)
    private val start = "http://localhost:8080/?platform=android"
    private val store = ComponentName("com.android.vending", "com.google.android.finsky.externalreferrer.GetInstallReferrerService")
    /**
     * Counts binder transactions, that is, how many times the referrer service was actually
     * queried.
     */
    private var asked = 0

    /** The Play Store at versionCode; its referrer service answers getInstallReferrer (code 1). */
    private fun playStore(versionCode: Int) {
        val packages = shadowOf(app.packageManager)
        packages.installPackage(PackageInfo().apply { packageName = store.packageName; this.versionCode = versionCode })
        packages.addResolveInfoForIntent(Intent("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE").setComponent(store),
            ResolveInfo().apply { serviceInfo = ServiceInfo().apply { packageName = store.packageName; name = store.className } })
        shadowOf(app).setComponentNameAndServiceForBindService(store, object : Binder() {
            // Every transaction is counted and gets a success reply: a 1 marking a non-null
            // Bundle, then the Bundle holding install_referrer.
            override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
                asked++
                reply!!.writeNoException()
                reply.writeInt(1)
                Bundle().apply { putString("install_referrer", "utm_source=mail") }.writeToParcel(reply, 0)
                return code == 1
            }
        })
    }

    private fun started() = Robolectric.buildActivity(MainActivity::class.java).setup().get().dataObject

    private fun pageState(c: MainWebController, progress: Int) {
        c.pageStateHolder!!.pageState!!.value = progress
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun referrerOpensTheReferredPageOncePerInstall() {
        playStore(80837300)
        val c = started()
        pageState(c, 60)
        assertEquals(0, asked)
        pageState(c, 100)
        // The referrer is appended URL-encoded, so the = in utm_source=mail becomes %3D.
        assertEquals("http://localhost:8080/welcome?referrer=utm_source%3Dmail", shadowOf(c.webView).lastLoadedUrl)
        assertTrue(prefs.getBoolean("is_referrer_checked", false))
        // A later full load finds the preference set and does not bind again, so asked stays 1.
        pageState(c, 100)
        assertEquals(1, asked)
    }

    @Test
    fun aPageFullyLoadedTwiceBeforeTheStoreAnswersStartsOneCheck() {
        playStore(80837300)
        val c = started()
        // Two full-progress values in a row still give a single query.
        repeat(2) { c.pageStateHolder!!.pageState!!.value = 100 }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, asked)
    }

    @Test
    fun referrerAlreadyCheckedAsksNothing() {
        prefs.edit().putBoolean("is_referrer_checked", true).commit()
        playStore(80837300)
        val c = started()
        pageState(c, 100)
        assertEquals(0, asked)
        assertEquals(start, shadowOf(c.webView).lastLoadedUrl)
    }

    @Test
    fun playStoreTooOldEndsTheCheckWithoutAReferrer() {
        // One below the version the other tests install, which the check treats as too old. It
        // marks itself done without binding.
        playStore(80837299)
        val c = started()
        pageState(c, 100)
        assertEquals(0, asked)
        assertTrue(prefs.getBoolean("is_referrer_checked", false))
        assertEquals(start, shadowOf(c.webView).lastLoadedUrl)
    }

    @Test
    fun aStoreAnsweringAfterFiveSecondsIsTooLate() {
        playStore(80837300)
        val c = started()
        // The store's answer is due 5 s after the bind is set up, together with the timeout
        ShadowLog.stream = object : PrintStream(OutputStream.nullOutputStream()) {
            override fun println(x: String?) {
                if (x.orEmpty().endsWith("Starting install referrer service setup.")) ShadowSystemClock.advanceBy(Duration.ofSeconds(5))
            }
        }
        try {
            c.pageStateHolder!!.pageState!!.value = 100
        } finally {
            // Restores the default log stream, so later tests neither lose logs nor advance the
            // clock when that line is printed.
            ShadowLog.stream = null
        }
        // Right after the change the check has not finished, so the preference is still unset.
        assertFalse(prefs.getBoolean("is_referrer_checked", false))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals(1, asked)
        assertTrue(prefs.getBoolean("is_referrer_checked", false))
        // The late answer is counted but not used: the check is marked done and the start page
        // stays loaded.
        assertEquals(start, shadowOf(c.webView).lastLoadedUrl)
    }
}
