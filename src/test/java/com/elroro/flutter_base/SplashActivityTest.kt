/*
 * Drives SplashActivity's progress bar on a paused animation clock and checks its timing. Part-way
 * through, the bar's width lies strictly between 48 dp and 128 dp and no activity has been
 * started. After the full run the bar is exactly 128 dp wide, MainActivity has been started and
 * the splash is finishing.
 */
package com.elroro.flutter_base

import android.os.Looper
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    @Test
    fun growsProgressThenOpensFlutterMainAndFinishes() {
        // Animation frames follow the test's clock instead of running the clock on by themselves.
        ShadowChoreographer.setPaused(true)
        val activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Layout widths are in pixels, so the dp bounds are multiplied by density; at density 2,
        // 128 dp is 256 px.
        val density = activity.resources.displayMetrics.density
        val progress = activity.findViewById<View>(R.id.progress)!!
        val looper = shadowOf(Looper.getMainLooper())

        looper.idleFor(Duration.ofMillis(20)) // the first frame starts the animation
        // 1270 ms in total, the bar must be mid-way and nothing may have been launched yet.
        looper.idleFor(Duration.ofMillis(1250))
        val halfway = progress.layoutParams.width
        assertTrue(halfway > (48 * density).toInt() && halfway < (128 * density).toInt())
        assertEquals(null, shadowOf(activity).peekNextStartedActivity())

        // A further 1330 ms brings the total to 2600 ms, past the end of the run.
        looper.idleFor(Duration.ofMillis(1330))
        assertEquals((128 * density).toInt(), progress.layoutParams.width)
        // Unlike the peek above, nextStartedActivity also takes the intent off the queue.
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component?.className)
        assertTrue(activity.isFinishing)
    }
}
