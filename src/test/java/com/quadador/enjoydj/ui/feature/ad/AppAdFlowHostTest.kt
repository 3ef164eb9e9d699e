package com.quadador.enjoydj.ui.feature.ad

import android.app.Application
import android.os.Looper
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.quadador.enjoydj.ui.feature.app.DramaRoute
import java.time.Duration
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The app's ad flows as AppAdFlowHost starts them, on the ad SDK and telemetry server stand-ins. */
@RunWith(RobolectricTestRunner::class)
class AppAdFlowHostTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val app: Application = ApplicationProvider.getApplicationContext()
    private var scenario: ActivityScenario<FragmentActivity>? = null
    private val finished = AtomicBoolean(false)
    private val route = mutableStateOf(DramaRoute.Plaza)

    @After
    fun tearDown() {
        scenario?.close()
    }

    /** Hosts the ad flows in an activity on [route], with privacy accepted, as DramaAppScreen does. */
    private fun host(initialRoute: DramaRoute, idleRewardWaitSec: Int = 15) {
        route.value = initialRoute
        scenario = ActivityScenario.launch(FragmentActivity::class.java)
        // Foreground events of this launch or of earlier tests are replayed to new collectors: use
        // them up, so only what the test does starts a flow.
        AppAdLifecycleTracker.notifyAppForeground()
        AppAdLifecycleTracker.foregroundEvents.replayCache.forEach(AppAdLifecycleTracker::tryConsumeForegroundEvent)
        scenario!!.onActivity { activity ->
            activity.setContent {
                AppAdFlowHost(
                    route = route.value,
                    hasAcceptedPrivacyAgreement = true,
                    activity = activity,
                    idleRewardWaitSec = idleRewardWaitSec,
                    onWelcomeEntryFinished = { finished.set(true) },
                )
            }
        }
    }

    private fun adsOn() = runBlocking { AppAdRepository(app).refreshOpenAdState() }

    private fun closes(placementId: String) = AdTestServer.adLogs(placementId).count { it["close"] == "1" }

    private fun requests(placementId: String) = AdTestServer.adLogs(placementId).count { it["fill"] == "0" }

    private fun reportedWholeLifecycle(placementId: String): Boolean {
        val logs = AdTestServer.adLogs(placementId)
        return logs.any { it["request"] == "1" && it["fill"] == "0" } &&
            logs.any { it["fill"] == "1" && it["impress"] == "0" } &&
            logs.any { it["impress"] == "1" && it["close"] == "0" } &&
            logs.count { it["close"] == "1" } == 1
    }

    private fun waitUntil(condition: () -> Boolean) = rule.waitUntil(20_000) {
        // Runs what other threads (the telemetry calls) handed to the main thread.
        shadowOf(Looper.getMainLooper()).idle()
        condition()
    }

    /** Lets [time] pass on the device clock, running what falls due. */
    private fun pass(time: Duration) {
        shadowOf(Looper.getMainLooper()).idleFor(time)
        rule.mainClock.advanceTimeBy(time.toMillis())
        rule.waitForIdle()
    }

    /** Gives a flow that may have started time to load, show and report. */
    private fun settle() {
        repeat(3) {
            pass(Duration.ofMillis(500))
            Thread.sleep(200)
        }
    }

    private fun dialogButtons() = rule.onAllNodes(hasClickAction() and hasAnyAncestor(isDialog()))

    private fun hasDialog() = dialogButtons().fetchSemanticsNodes().isNotEmpty()

    @Test
    fun welcomeEntryWithAdsOffFinishesAtOnce() {
        AdTestServer.use(isAttribution = 0)
        host(DramaRoute.WelcomeSplashAd)
        waitUntil { finished.get() }
        rule.waitForIdle()
        assertTrue(AdTestServer.server.adLogs.isEmpty())
    }

    @Test
    fun welcomeEntryAfterTheNewbieFlowRunsTheColdStartAdsAndReportsEachOne() {
        AdTestServer.use(isAttribution = 1)
        AppAdStore(app).markNewbieFlowCompleted()
        host(DramaRoute.WelcomeSplashAd)

        val coldStart = listOf("103975088", "103973566", "103973194", "103973569", "103975617")
        // Each shown ad's lifecycle reaches log/wf.do: request, fill, show, close.
        waitUntil { finished.get() && coldStart.all(::reportedWholeLifecycle) }
        assertFalse(hasDialog())
    }

    @Test
    fun newbieClaimShowsTheRewardAndMarksTheNewbieFlowDone() {
        AdTestServer.use(isAttribution = 1)
        host(DramaRoute.WelcomeSplashAd)
        waitUntil { hasDialog() }
        assertTrue(finished.get())

        // The content is up by now: a tab switch while the dialog waits leaves it and its flow be.
        rule.runOnIdle { route.value = DramaRoute.Plaza }
        pass(Duration.ofSeconds(6))
        AppAdLifecycleTracker.notifyTabSwitch()
        settle()
        assertTrue(hasDialog())

        dialogButtons()[0].performClick()
        // The automatic reward and the claimed one, then the exit interstitial.
        waitUntil { closes("103974057") == 2 && closes("103974994") == 1 }
        assertTrue(AppAdStore(app).hasCompletedNewbieFlow())
    }

    @Test
    fun newbieCloseShowsOneInterstitialOnly() {
        AdTestServer.use(isAttribution = 1)
        host(DramaRoute.WelcomeSplashAd)
        waitUntil { hasDialog() }

        dialogButtons()[1].performClick()
        waitUntil { closes("103974994") == 1 }
        settle()
        assertEquals(1, closes("103974057"))
        assertEquals(1, requests("103974994"))
        assertFalse(AppAdStore(app).hasCompletedNewbieFlow())
        assertFalse(hasDialog())
    }

    @Test
    fun hotStartRechecksTheGateThenShowsTheSplashAndTwoInterstitialsButNotOnThePlayer() {
        AdTestServer.use(isAttribution = 1)
        adsOn()
        host(DramaRoute.Player)
        // What MainApplication's process observer does when the app comes back to the foreground.
        AppAdLifecycleTracker.notifyAppForeground()
        settle()
        assertTrue(AdTestServer.server.adLogs.isEmpty())

        rule.runOnIdle { route.value = DramaRoute.Plaza }
        rule.waitForIdle()
        AdTestServer.server.isAttribution = 0
        AppAdLifecycleTracker.notifyAppForeground()
        waitUntil { !AppAdRepository.areAdsEnabled(app) }
        settle()
        assertTrue(AdTestServer.server.adLogs.isEmpty())

        AdTestServer.server.isAttribution = 1
        AppAdLifecycleTracker.notifyAppForeground()
        waitUntil { closes("103973566") == 1 && closes("103974994") == 2 }
        // The loading placeholder is gone again.
        waitUntil { rule.onAllNodes(hasTestTag("welcome_screen")).fetchSemanticsNodes().isEmpty() }
    }

    @Test
    fun tabSwitchShowsAnInterstitialThenCoolsDownForFiveSeconds() {
        AdTestServer.use(isAttribution = 1)
        adsOn()
        host(DramaRoute.Plaza)
        // The cooldown counts from device boot.
        pass(Duration.ofSeconds(6))

        AppAdLifecycleTracker.notifyTabSwitch()
        waitUntil { closes("103973570") == 1 }

        AppAdLifecycleTracker.notifyTabSwitch()
        settle()
        assertEquals(1, requests("103973570"))

        pass(Duration.ofSeconds(5))
        AppAdLifecycleTracker.notifyTabSwitch()
        waitUntil { closes("103973570") == 2 }
    }

    @Test
    fun idleRewardFollowsTheWaitWithoutInteractionOnlyOnce() {
        AdTestServer.use(isAttribution = 1)
        adsOn()
        host(DramaRoute.Mine, idleRewardWaitSec = 2)

        AppAdLifecycleTracker.notifyUserInteraction()
        pass(Duration.ofSeconds(1))
        assertEquals(0, requests("103973194"))
        pass(Duration.ofSeconds(2))
        waitUntil { closes("103973194") == 1 }

        // Nobody touched the app since: no second reward.
        pass(Duration.ofSeconds(5))
        settle()
        assertEquals(1, requests("103973194"))
    }
}
