package app.ui

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.inappupdate.MainWebController
import com.web2native.MainActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Started activity, main-looper time and the Compose tree read through its semantics. */
fun startApp(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

fun MainWebController.route(): String? = navController?.currentBackStackEntry?.destination?.route

/** The app on its main screen, the splash delay waited out. */
fun startMain(): MainActivity = startApp().also { idle(2100) }

fun composeRoot(view: View): RootForTest? = view as? RootForTest
    ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { composeRoot(g.getChildAt(it)) } }

fun nodes(view: View): List<SemanticsNode> {
    val out = mutableListOf<SemanticsNode>()
    fun walk(n: SemanticsNode) { out += n; n.children.forEach(::walk) }
    walk(composeRoot(view)!!.semanticsOwner.rootSemanticsNode)
    return out
}

fun nodes(activity: Activity) = nodes(activity.window.decorView)

fun SemanticsNode.texts() = config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }

fun texts(activity: Activity) = nodes(activity).flatMap { it.texts() }

/** Clicks the clickable node showing text (or described by it). */
fun click(activity: Activity, text: String) {
    nodes(activity).first {
        (text in it.texts() || text in it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()) &&
            SemanticsActions.OnClick in it.config
    }.config[SemanticsActions.OnClick].action!!()
    idle()
}

/** A finger down and up at the middle of the Compose view. */
fun tap(activity: Activity) {
    val view = composeRoot(activity.window.decorView) as View
    val t = SystemClock.uptimeMillis()
    val x = view.width / 2f
    val y = view.height / 2f
    view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
    view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
    idle()
}

/** Measures and lays out the Compose view again (Robolectric does not draw, where Compose would). */
fun relayout(activity: Activity) = (composeRoot(activity.window.decorView) as View).run {
    forceLayout()
    measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
    layout(left, top, right, bottom)
}
