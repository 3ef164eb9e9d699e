/*
 * Checks that MainApplication starts its privacy-gated services only after the agreement is
 * stored. A first call without the agreement must leave no user token, either locally or on the
 * telemetry server. A call after agreeing must start the content SDK, store a token issued for the
 * device's Android ID and store the init data. Both helpers poll the main looper in real time with
 * short sleeps, because the results arrive asynchronously.
 */
package com.quadador.enjoydj

import android.os.Looper
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import com.quadador.enjoydj.sdk.DjxSdkManager
import com.quadador.enjoydj.sdk.DjxSdkState
import com.quadador.enjoydj.telemetry.DramaInitStore
import com.quadador.enjoydj.telemetry.DramaTokenStorage
import com.quadador.enjoydj.telemetry.TestTelemetryServer
import com.quadador.enjoydj.ui.feature.welcome.WelcomePolicyStore
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainApplicationTest {

    @Test
    fun servicesStartOnlyAfterConsentAndStoreInitDataAndToken() {
        val app = ApplicationProvider.getApplicationContext<MainApplication>()
        val server = TestTelemetryServer.start()
        // A fresh random Android ID per run, so the server cannot already hold a token for it.
        val androidId = "device-" + UUID.randomUUID()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, androidId)
        val tokens = DramaTokenStorage(app)

        app.startPrivacyAcceptedServices()
        // 300 ms of real time gives any wrongly started work a chance to store a token before the
        // null checks.
        drainMainLooperFor(300)
        assertNull(tokens.userToken)
        assertNull(server.tokenFor(androidId))

        WelcomePolicyStore(app).hasAcceptedPrivacyAgreement = true
        app.startPrivacyAcceptedServices()
        waitUntil { tokens.userToken != null }

        assertEquals(DjxSdkState.Started, DjxSdkManager.state.value)
        // The stored token must be the one the server issued for this device's Android ID.
        assertEquals(server.tokenFor(androidId), tokens.userToken)
        val initStore = DramaInitStore(app)
        assertEquals("https://agreements.test/sdk-list.html", initStore.sdkUrl.value)
        // The init response is stored too, here as a video wait of 9 seconds alongside the SDK
        // list URL.
        assertEquals(9, initStore.videoWaitSec.value)
    }

    private fun drainMainLooperFor(millis: Long) {
        // Uses wall-clock time, not the looper's clock: the main looper is idled every 10 ms so
        // posted callbacks run while other work proceeds.
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // Checked once more after the loop, so a condition met right at the deadline passes and
        // one never met fails with this message.
        assertTrue("condition not met within 10 s", condition())
    }
}
