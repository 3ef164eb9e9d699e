/*
 * Walks the process-wide AppAdLifecycleTracker through one ordered sequence, in which each check
 * depends on the state the earlier calls left. The first foreground is Cold and later ones are
 * Hot. A foreground event can be consumed only once. User interaction and tab switches arm the
 * idle reward, and another foreground disarms it. Since the state carries across tests in the same
 * process, the private hasForegroundedOnce flag is reset by reflection first.
 */
package com.quadador.enjoydj.ui.feature.ad

import android.os.SystemClock
import com.quadador.enjoydj.ui.feature.ad.AppAdLifecycleTracker.ForegroundKind
import java.time.Duration
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystemClock

@RunWith(RobolectricTestRunner::class)
class AppAdLifecycleTrackerTest {

    @Test
    fun firstForegroundIsColdLaterOnesHotAndInteractionArmsTheIdleReward() = runBlocking {
        // The tracker is process-wide; earlier tests in this process may already have
        // foregrounded the app, so start it as a fresh process would.
        AppAdLifecycleTracker::class.java.getDeclaredField("hasForegroundedOnce")
            .apply { isAccessible = true }
            .setBoolean(null, false)

        AppAdLifecycleTracker.notifyAppForeground()
        // first() returns at once after the emit, so foregroundEvents hands its latest event to a
        // new collector.
        assertEquals(ForegroundKind.Cold, AppAdLifecycleTracker.foregroundEvents.first().kind)
        assertEquals(ForegroundKind.Cold, AppAdLifecycleTracker.currentForegroundKind())

        AppAdLifecycleTracker.notifyAppForeground()
        val hot = AppAdLifecycleTracker.foregroundEvents.first()
        assertEquals(ForegroundKind.Hot, hot.kind)
        // Consuming returns true the first time and false for the same event after that.
        assertTrue(AppAdLifecycleTracker.tryConsumeForegroundEvent(hot))
        assertFalse(AppAdLifecycleTracker.tryConsumeForegroundEvent(hot))
        assertFalse(AppAdLifecycleTracker.idleRewardArmed.value)

        ShadowSystemClock.advanceBy(Duration.ofSeconds(3))
        AppAdLifecycleTracker.notifyUserInteraction()
        assertTrue(AppAdLifecycleTracker.idleRewardArmed.value)
        // The recorded interaction time equals SystemClock.elapsedRealtime() at the call, which
        // here is 3 s past where the clock stood.
        assertEquals(SystemClock.elapsedRealtime(), AppAdLifecycleTracker.lastInteractionElapsedRealtime.value)

        AppAdLifecycleTracker.resetIdleRewardArmed()
        // UNDISPATCHED runs the collector up to its first suspension right away, so it is already
        // listening when notifyTabSwitch emits.
        val tabEvent = async(start = CoroutineStart.UNDISPATCHED) { AppAdLifecycleTracker.tabSwitchEvents.first() }
        AppAdLifecycleTracker.notifyTabSwitch()
        assertNotNull(tabEvent.await())
        // The idle reward was reset to disarmed just before, so the tab switch alone armed it
        // again.
        assertTrue(AppAdLifecycleTracker.idleRewardArmed.value)

        // Going to the foreground again disarms the idle reward.
        AppAdLifecycleTracker.notifyAppForeground()
        assertFalse(AppAdLifecycleTracker.idleRewardArmed.value)
    }
}
