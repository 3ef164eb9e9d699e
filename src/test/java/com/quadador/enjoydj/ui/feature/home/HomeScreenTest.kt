/*
 * Drives the home feed inside a FragmentActivity. The feed and its overlay are Android Views, so
 * the test finds them by walking the decor view instead of querying Compose semantics. The test
 * waits for the SDK and the free-all button, then clicks the button and checks the SelectedDrama
 * handed to onFreeAllClick. After that it sends synthetic swipes to the feed view and clicks again
 * on the third drama. The file-level helpers swipeUp and findText do the touch input and the
 * lookup.
 */
package com.quadador.enjoydj.ui.feature.home

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.fragment.app.FragmentActivity
import com.quadador.enjoydj.sdk.DjxSdkManager
import com.quadador.enjoydj.sdk.DjxSdkState
import com.quadador.enjoydj.ui.feature.app.SelectedDrama
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeScreenTest {

    @get:Rule
    val rule = createAndroidComposeRule<FragmentActivity>()

    /**
     * Searches the whole activity window, so it finds text in Views that the SDK adds outside the
     * Compose tree.
     */
    private fun findText(text: String): TextView? = rule.activity.window.decorView.findText(text)

    @Test
    fun startedHomeShowsTheFeedWithTheOverlayAndFreeAllHandsTheDramaToTheApp() {
        val opened = mutableListOf<SelectedDrama>()
        rule.setContent { HomeScreen(onFreeAllClick = { opened += it }) }

        // Two waits of up to five seconds each: the SDK must start before the feed can show its
        // button.
        rule.waitUntil(5_000) { DjxSdkManager.state.value == DjxSdkState.Started }
        rule.waitUntil(5_000) { findText("免费看全集") != null }
        // The overlay of the feed's first drama (the stand-in's catalog) sits over the feed page.
        val title = findText("总裁的契约新娘")!!
        assertEquals(View.VISIBLE, title.visibility)

        findText("免费看全集")!!.performClick()
        rule.waitForIdle()

        val drama = opened.single()
        assertEquals(1001L, drama.id)
        assertEquals(1, drama.index)
        assertEquals("总裁的契约新娘", drama.title)
        // The handed-on drama carries id, starting episode, title and total from the feed's first
        // drama: 1001, episode 1, 80 episodes.
        assertEquals(80, drama.total)

        // Two swipes up reach the third drama, whose overlay shows its episode 1 of 72.
        val feed = findText("总裁的契约新娘\n第1集")!!.parent as View
        // Each swipe moves one drama, so two swipes from the first drama reach the third.
        repeat(2) { feed.swipeUp() }
        rule.waitForIdle()
        findText("萌宝来袭：爹地请接招")!!
        findText("免费看全集")!!.performClick()
        rule.waitForIdle()
        // The third drama, 1003, also opens at episode 1.
        assertEquals(1003L to 1, opened.last().let { it.id to it.index })
    }
}

private fun View.swipeUp() {
    // Both events share one down time, which ties the down and up into one gesture; the up event
    // is stamped 100 ms later.
    val time = SystemClock.uptimeMillis()
    // A down at y = 400 and an up at y = 10 with no move events in between form a 390-pixel upward
    // swipe at x = 10.
    dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10f, 400f, 0))
    dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, 10f, 10f, 0))
}

/**
 * A depth-first search that returns the first TextView whose whole text equals the argument
 * exactly; any other kind of View ends that branch.
 */
private fun View.findText(text: String): TextView? = when (this) {
    is TextView -> takeIf { it.text.toString() == text }
    is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).findText(text) }
    else -> null
}
