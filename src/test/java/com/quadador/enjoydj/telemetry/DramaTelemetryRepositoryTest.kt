/*
 * Runs DramaTelemetryRepository against the in-process test telemetry server, through the service
 * built by DramaTelemetryNetwork.createService. Each test instance uses a random ANDROID_ID, so
 * the server sees a new device and the token and newbie state start out empty. The tests cover the
 * init, token and active-report round trip, how logs are shaped on the wire, non-success codes
 * raised as DramaApiException, and a single retry after an IOException. FlakyApi wraps the real
 * service by delegation to inject those failures.
 */
package com.quadador.enjoydj.telemetry

import android.app.Application
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import java.io.IOException
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DramaTelemetryRepositoryTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * Property initializers run in order, so start() sets the base URL before any service is built
     * from it.
     */
    private val server = TestTelemetryServer.start()
    private val tokens = DramaTokenStorage(app)
    private val androidId = "device-" + UUID.randomUUID()

    /**
     * The default argument is evaluated on each call, so every repository gets its own service
     * pointed at the server.
     */
    private fun repository(service: DramaTelemetryApi = DramaTelemetryNetwork.createService(app)) =
        DramaTelemetryRepository(service, DramaDeviceInfoProvider(app), tokens)

    @Before
    fun setUp() {
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, androidId)
    }

    @Test
    fun initUserInitNewbieFinishAndActiveReportRoundTrip() = runBlocking {
        val repository = repository()

        // These values are the ones TestTelemetryServer was configured with: the sdkUrl and a
        // videoWaitSec of 9.
        val init = repository.initApp("mi")!!
        assertEquals("https://agreements.test/sdk-list.html", init.sdk_url)
        assertEquals(9, init.video_wait_sec)

        // The token is the one the server issued for this ANDROID_ID, and ensureUserToken also
        // stores it in DramaTokenStorage.
        val token = repository.ensureUserToken("mi")
        assertEquals(server.tokenFor(androidId), token)
        assertEquals(token, tokens.userToken)
        // finish_new is 0 before reportNewbieFinished and 1 after it, while is_attribution echoes
        // the server's setting of 1.
        assertEquals(0, repository.reportActive(ActiveReportRequest(channel = "mi"))!!.finish_new)

        repository.reportNewbieFinished()
        val active = repository.reportActive(ActiveReportRequest(channel = "mi"))!!
        assertEquals(1, active.is_attribution)
        assertEquals(1, active.finish_new)
    }

    @Test
    fun logsAndPackageReportReachTheServerWithBlankValuesDropped() = runBlocking {
        val repository = repository()
        val eventName = "event-" + UUID.randomUUID()
        val requestId = UUID.randomUUID().toString()

        // The blank type " " never reaches the server as event_type, and with no OAID available no
        // metrics.oaid field is sent.
        repository.logEvent(DramaEventLog(name = eventName, type = " ", params = mapOf("k" to "v")))
        repository.logAd(
            DramaAdLog(
                stage = "show", requestId = requestId, placeId = "video-1", placementId = "103974057",
                adType = "reward", adFrom = "pangle", networkType = "1",
                request = 1, fill = 1, impress = 1, click = 0, close = 0, showTime = 42L,
            ),
        )
        repository.reportBlockedPackages(listOf("com.a", "com.b"))

        val token = tokens.userToken!!
        val event = server.eventLogs.single { it["event_name"] == eventName }
        assertEquals(token, event["token"])
        // The params map arrives serialised as a JSON object string.
        assertEquals("{\"k\":\"v\"}", event["event_params"])
        assertFalse("event_type" in event)
        assertFalse("metrics.oaid" in event)
        val ad = server.adLogs.single { it["requestId"] == requestId }
        assertEquals("103974057", ad["placementid"])
        assertEquals("video-1", ad["placeId"])
        assertEquals("1", ad["impress"])
        assertEquals("42", ad["show_time"])
        // DramaAdLog is built without a show id, so the server receives no show_id field.
        assertFalse("show_id" in ad)
        val packages = server.pkgReports.single { it["user_token"] == token }
        assertEquals(listOf("com.a", "com.b"), packages["pkg"])
    }

    @Test
    fun nonSuccessCodeRaisesDramaApiException() {
        // The server answers an unknown token with code 0 and a message, and the repository raises
        // both in a DramaApiException.
        tokens.userToken = "token-the-server-never-issued"

        val error = assertThrows(DramaApiException::class.java) {
            runBlocking { repository().reportNewbieFinished() }
        }
        assertEquals(0, error.code)
        assertEquals("unknown user_token", error.message)
    }

    @Test
    fun ioFailureIsRetriedOnceOnly() {
        // With one failure, the first call throws, the retry succeeds and calls is 2. With two
        // failures, both calls throw and the IOException escapes while calls is still 2, so there
        // is at most one retry.
        val once = FlakyApi(DramaTelemetryNetwork.createService(app), failures = 1)
        assertEquals("https://agreements.test/sdk-list.html", runBlocking { repository(once).initApp() }!!.sdk_url)
        assertEquals(2, once.calls)

        val twice = FlakyApi(DramaTelemetryNetwork.createService(app), failures = 2)
        assertThrows(IOException::class.java) { runBlocking { repository(twice).initApp() } }
        assertEquals(2, twice.calls)
    }

    /**
     * Every member is delegated to the real service except initApp, which counts its calls and
     * throws an IOException until failures is reached.
     */
    private class FlakyApi(private val real: DramaTelemetryApi, private val failures: Int) : DramaTelemetryApi by real {
        var calls = 0

        override suspend fun initApp(pn: String, appVersion: String, channel: String?): DramaResponse<DramaInitData> {
            calls++
            if (calls <= failures) throw IOException("connection reset")
            return real.initApp(pn, appVersion, channel)
        }
    }
}
