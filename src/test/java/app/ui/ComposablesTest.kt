/*
 * Sets single composables, and dispatch handlers called as composable lambdas, as the activity's
 * content on a started app, then drives them through semantics nodes, dialogs and touch events.
 * Each test checks the callbacks the composables report or the page they act on. activity and c
 * are fields, built once for each test because JUnit makes a new instance per test. settle drains
 * the main looper after each test.
 */
package app.ui

import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.lifecycle.MutableLiveData
import app.bottombar.RichBottomSheet
import app.model.ChipConfig
import app.model.OnboardingItem
import app.web.WebAppHelper
import components.ActionState
import config.MenuCategory
import config.MenuConfig
import components.ClickState
import models.RichBottomSheetItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import render.RenderContent

/**
 * The composables the screens and Java handlers render, each set as the activity's content. In
 * AppScreensTest's sandbox: Compose work left queued by tests elsewhere cannot stall it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["app.ui"])
class ComposablesTest {
    /**
     * The started app whose controller c is handed to the composables that need it.
     */
    private val activity = startApp()
    private val c = activity.dataObject

    @After
    fun settle() = idle(1000)

    @Test // the sheet can hide, and later LiveData values show and hide it
    fun bottomSheetShowsAndHidesWithItsLiveData() {
        // LiveData that drives the sheet's visibility; dismissed counts calls to the dismiss
        // callback.
        val visible = MutableLiveData(true)
        var dismissed = 0
        activity.setContent {
            RichBottomSheet(visible, { dismissed++ }, arrayListOf(RichBottomSheetItem("Share", "img-share")), activity,
                { _, _ -> }, "#FFFFFF", "#000000", false, "#000000")
        }
        idle(1000)
        // The sheet shows in a dialog, so its nodes are read from the dialog window's decor view
        // rather than from the activity.
        val first = ShadowDialog.getLatestDialog()
        assertTrue(first.isShowing)
        assertTrue("Share" in nodes(first.window!!.decorView).flatMap { it.texts() })
        visible.value = false
        idle(1000)
        assertFalse(first.isShowing)
        // Showing the sheet again is checked on the latest dialog, which is read afresh rather
        // than reused from the first.
        visible.value = true
        idle(1000)
        val second = ShadowDialog.getLatestDialog()
        assertTrue(second.isShowing)
        // Back (as a scrim tap) hides the sheet and tells the caller
        (second as androidx.activity.ComponentDialog).onBackPressedDispatcher.onBackPressed()
        idle(1000)
        assertFalse(second.isShowing)
        // Only the back press counts as a dismissal; the earlier hide through LiveData did not
        // call the callback.
        assertEquals(1, dismissed)
    }

    @Test
    fun onboardingPageShowsItsTextAndLoginChip() {
        var clicked: ChipConfig? = null
        activity.setContent {
            WebAppHelper.onboardingPage(
                c, listOf(OnboardingItem("text", "Welcome aboard"), OnboardingItem("image", image = "")), true,
                ChipConfig("Log in"), { clicked = it }, 10
            )
        }
        idle(100)
        assertTrue("Welcome aboard" in texts(activity))
        click(activity, "Log in")
        // The callback receives the configured chip itself.
        assertEquals("Log in", clicked?.label)
    }

    @Test
    fun chipsAndProgressIndicatorReportTheirClicks() {
        var chip: ChipConfig? = null
        var page = -1
        activity.setContent {
            Column {
                // A null entry sits between the two chips; Coffee is still found and reported.
                WebAppHelper.chipRow(listOf(ChipConfig("Tea"), null, ChipConfig("Coffee"))) { chip = it }
                WebAppHelper.progressIndicator(3, rememberPagerState { 3 }, null, null, "star") { page = it }
            }
        }
        idle(100)
        click(activity, "Coffee")
        assertEquals("Coffee", chip?.label)
        // The star indicators are clickable nodes with no text, and there must be exactly one per
        // page.
        val stars = nodes(activity).filter { SemanticsActions.OnClick in it.config && it.texts().isEmpty() }
        assertEquals(3, stars.size)
        // Clicking the second star reports page index 1.
        stars[1].config[SemanticsActions.OnClick].action!!()
        assertEquals(1, page)
    }

    @Test // the menu list section shows the selected category's chips, a tap reports one
    fun menuListSectionShowsTheCategoryChips() {
        var chip: ChipConfig? = null
        // The menu settings are written to the holder before composing, so listSection reads them.
        c.appConfigHolder.value = c.appConfig.copy(menuConfig = MenuConfig(MenuCategory(listOf(ChipConfig("Soups"), ChipConfig("Salads")))))
        activity.setContent { WebAppHelper.listSection(c, activity) { chip = it } }
        idle(1000)
        assertTrue(texts(activity).containsAll(listOf("Soups", "Salads")))
        click(activity, "Salads")
        assertEquals("Salads", chip?.label)
    }

    @Test
    fun javaHandlersRenderTheirComposables() {
        var switched: Any? = null
        val handlers = listOf(
            ActionDispatchHandler(c, ActionState("Notifications"), activity, { on: Any? -> switched = on }, 0, 0),
            FloatDispatchHandler("http://localhost:8080/help", false, "Help link", 24f, 0),
            IntDispatchHandler(1, c, 0),
            IntStringDispatchHandler(android.R.drawable.ic_delete, "Delete", true, 0, 0),
            ResultDispatchHandler(RenderContent("Rendered"), 0, 0),
            StateDispatchHandler(ChipConfig("Card"), { _: Any? -> }, 0, 2),
            StringDispatchHandler("Plain text", c, 14f, 0, 0)
        )
        @Suppress("UNCHECKED_CAST")
        activity.setContent { Column { handlers.forEach { (it as (Composer, Int) -> Unit)(currentComposer, 0) } } }
        idle(100)
        // Account is given to no handler as text, so it comes from a handler that reads c.
        assertTrue(texts(activity).containsAll(listOf("Notifications", "Account", "Delete", "Rendered", "Card", "Plain text")))
        // The toggleable node's click hands true to the switch callback.
        nodes(activity).first { SemanticsProperties.ToggleableState in it.config }.config[SemanticsActions.OnClick].action!!()
        assertEquals(true, switched)
        click(activity, "Help link")
        // Clicking Help link loads its URL into c's web view.
        assertEquals("http://localhost:8080/help", shadowOf(c.webView).lastLoadedUrl)
    }

    @Test // PointerInputHandler's other ids hand the click state to their callback on a tap
    fun pointerInputHandlerTap() {
        var tapped: Any? = null
        activity.setContent {
            // With id 1, the tap passes ClickState(3) to the callback.
            Box(Modifier.fillMaxSize().pointerInput(Unit, PointerInputHandler(1, ClickState(3), { s: Any? -> tapped = s })))
        }
        idle(100)
        tap(activity)
        assertEquals(ClickState(3), tapped)
    }
}
