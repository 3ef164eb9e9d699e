/*
 * Exercises PangleAdManager's reward, interstitial, splash and feed loaders under Robolectric, and
 * DramaAdLifecycleReporter's reports to the test telemetry server. Each ad is loaded inside
 * runBlocking and then shown, bound or rendered with a listener that appends to the shared events
 * list. The main looper is then idled so the queued callbacks run before the list is compared. The
 * asserted order is the delivery order, so the reward's callbacks must all have run before the
 * interstitial is loaded. The reporter test polls the server, because its reports arrive
 * asynchronously.
 */
package com.quadador.enjoydj.sdk.ads

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.FrameLayout
import androidx.test.core.app.ApplicationProvider
import com.quadador.enjoydj.telemetry.DramaAdLifecycleReporter
import com.quadador.enjoydj.telemetry.TestTelemetryServer
import com.quadador.enjoydj.telemetry.dramaAdPlaceName
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PangleAdManagerTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * Each test gets a new list, since JUnit builds a fresh instance of the class per test.
     */
    private val events = mutableListOf<String>()

    /**
     * Runs every task queued on the main looper, so listener callbacks are only observed after
     * this call.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun rewardAndInterstitialLoadThenShowPassTheSdkCallbacksOn() = runBlocking {
        val manager = PangleAdManager.from(activity)

        // The rewardName and rewardAmount given here come back through onRewardVerify, as "verify
        // true 2 episodes".
        val reward = manager.reward.load(PangleRewardAdRequest("103974057", rewardName = "episodes", rewardAmount = 2))
        // Only some callbacks are overridden, so the listener interfaces must supply defaults for
        // the rest.
        reward.show(activity, object : PangleRewardListener {
            override fun onShow(ad: LoadedPangleRewardAd) { events += "reward show" }
            override fun onRewardVerify(
                ad: LoadedPangleRewardAd, rewardVerify: Boolean, rewardAmount: Int,
                rewardName: String?, errorCode: Int, errorMessage: String?,
            ) { events += "verify $rewardVerify $rewardAmount $rewardName" }
            override fun onClose(ad: LoadedPangleRewardAd) { events += "reward close" }
        })
        idle()

        // Unlike the reward load, the interstitial load also takes the activity.
        val interstitial = manager.interstitial.load(PangleInterstitialAdRequest("103975616"), activity)
        interstitial.show(activity, object : PangleFullScreenListener {
            override fun onShow(ad: LoadedPangleFullScreenAd) { events += "insert show" }
            override fun onVideoComplete(ad: LoadedPangleFullScreenAd) { events += "insert complete" }
            override fun onClose(ad: LoadedPangleFullScreenAd) { events += "insert close" }
        })
        idle()

        assertEquals(
            listOf("reward show", "verify true 2 episodes", "reward close", "insert show", "insert complete", "insert close"),
            events,
        )
    }

    @Test
    fun splashBindsIntoItsContainerAndFeedRendersItsView() = runBlocking {
        val manager = PangleAdManager.from(activity)
        val container = FrameLayout(activity)

        val splash = manager.splash.load(PangleSplashAdRequest("103975087"))
        splash.bind(container, object : PangleSplashListener {
            override fun onShow(ad: LoadedPangleSplashAd) { events += "splash show" }
            override fun onClose(ad: LoadedPangleSplashAd, closeType: Int) { events += "splash close" }
        })
        idle()
        // bind places the splash view into the container as its first child; assertSame checks
        // identity, not equality.
        assertSame(splash.splashView(), container.getChildAt(0))

        val feeds = manager.feed.load(PangleFeedAdRequest("103975262", expressWidthDp = 360f, adCount = 5))
        // Five ads are asked for through adCount, yet the test expects exactly three back.
        assertEquals(3, feeds.size)
        feeds.first().render(object : PangleFeedListener {
            override fun onRenderSuccess(ad: LoadedPangleFeedAd, view: View?, width: Float, height: Float) {
                assertSame(ad.expressAdView(), view)
                // The width is the expressWidthDp of 360f given to the request, which Float prints
                // as "360.0".
                events += "feed rendered $width"
            }
        })
        idle()

        assertEquals(listOf("splash show", "splash close", "feed rendered 360.0"), events)
    }

    @Test
    fun lifecycleReporterSendsEachStageToTheServer() {
        // start() also sets the telemetry base-URL property to this server, so the reporter
        // created below sends its reports here.
        val server = TestTelemetryServer.start()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "reporter-device")
        val reporter = DramaAdLifecycleReporter.from(app)
        // The placement "103974057" is mapped through dramaAdPlaceName, and the reports later
        // expect it as placeId "video-1".
        val session = reporter.createSession("103974057", "reward", dramaAdPlaceName("103974057"))

        val reward = runBlocking {
            PangleAdManager.from(activity).reward.load(PangleRewardAdRequest("103974057", "episodes", 2))
        }
        // Binding ties the loaded ad to the session, so markShow, markClick and markClose, which
        // take only the ad, report under it. markFill records the fill before the ad shows.
        reporter.bind(reward, session)
        reporter.markFill(session)
        reward.show(activity, object : PangleRewardListener {
            override fun onShow(ad: LoadedPangleRewardAd) = reporter.markShow(ad)
            override fun onClick(ad: LoadedPangleRewardAd) = reporter.markClick(ad)
            override fun onClose(ad: LoadedPangleRewardAd) = reporter.markClose(ad)
        })
        idle()

        // Polls every 20 ms for up to 10 s. Filtering by the session's requestId ignores reports
        // that other tests left on the shared server.
        val deadline = System.currentTimeMillis() + 10_000
        fun reports() = server.adLogs.filter { it["requestId"] == session.requestId }
        while (reports().size < 4 && System.currentTimeMillis() < deadline) Thread.sleep(20)

        val reports = reports()
        // Four reports arrive. One carries request 1 with fill 0, and another has fill, impress
        // and close all 1 together with a close_time.
        assertEquals(4, reports.size)
        assertTrue(reports.all { it["placeId"] == "video-1" && it["placementid"] == "103974057" && it["adType"] == "reward" })
        assertTrue(reports.any { it["request"] == "1" && it["fill"] == "0" })
        assertTrue(reports.any { it["fill"] == "1" && it["impress"] == "1" && it["close"] == "1" && it["close_time"] != null })
    }
}
