/*
 * Drives the episode-picker sheets that open from the player overlay and from the discover follow
 * button, inside a Robolectric activity, and finds and clicks every view by its visible text. Each
 * test builds a host FrameLayout and adds the created overlay to it. It clicks the trigger, idles
 * the main looper, and takes the sheet from ShadowDialog's latest dialog. The episode callbacks
 * collect the chosen numbers in a list, so a test can check both what was handed on and whether
 * the sheet closed.
 */
package com.quadador.enjoydj.sdk

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class DjxSheetViewsTest {

    // An id the content stand-in's catalog does not hold, so the sheet keeps the data given here.
    private val extra = mapOf<String, Any>("drama_id" to 990_001L, "index" to 3, "title" to "归途", "total" to 65)

    /**
     * The activity is set up and the FrameLayout is made its content view, so the overlay and the
     * dialog it opens have an activity context with a window behind it.
     */
    private fun hostParent(): FrameLayout {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        return FrameLayout(activity).also { activity.setContentView(it) }
    }

    @Test
    fun playerOverlaySelectorOpensTheEpisodeSheetAndHandsOnTheChosenEpisode() {
        val parent = hostParent()
        val chosen = mutableListOf<Int>()
        val overlay = createPlayerOverlayView(parent, extra) { chosen += it }!!
        parent.addView(overlay)

        // The label being clicked carries the index 3 and total 65 from extra.
        overlay.findText("第3集｜全65集·选集")!!.performClick()
        // Idling the main looper runs anything the click posted before ShadowDialog is asked for
        // the latest dialog.
        ShadowLooper.idleMainLooper()
        val sheet = ShadowDialog.getLatestDialog()
        assertTrue(sheet.isShowing)
        // Episode 4 goes to the callback as a plain Int, and the sheet dismisses itself after
        // handing it on.
        sheet.window!!.decorView.findText("4")!!.performClick()

        assertEquals(listOf(4), chosen)
        assertFalse(sheet.isShowing)
    }

    @Test
    fun discoverSheetRangeButtonsSwitchTheRangeWithoutPlaying() {
        val parent = hostParent()
        val chosen = mutableListOf<Int>()
        val overlay = createDiscoverFollowButtonView(parent, extra, onEpisodeSelected = { chosen += it })!!
        parent.addView(overlay)

        overlay.findText("免费看全集")!!.performClick()
        ShadowLooper.idleMainLooper()
        val sheet = ShadowDialog.getLatestDialog()
        val sheetView = sheet.window!!.decorView
        assertNotNull(sheetView.findText("3"))

        // A range button only repaints the grid: no episode is handed on and the sheet stays open,
        // but episode 3 from the first range is no longer found.
        sheetView.findText("31-60")!!.performClick()

        assertTrue(chosen.isEmpty())
        assertTrue(sheet.isShowing)
        assertNull(sheetView.findText("3"))
        sheetView.findText("45")!!.performClick()
        assertEquals(listOf(45), chosen)
        assertFalse(sheet.isShowing)
    }
}

/**
 * Searches depth first and returns the first TextView whose text matches exactly, Buttons
 * included. A ViewGroup searches its children in index order, and any other view yields null.
 */
internal fun View.findText(text: String): TextView? = when (this) {
    is TextView -> takeIf { it.text.toString() == text }
    is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).findText(text) }
    else -> null
}
