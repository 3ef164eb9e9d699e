/*
 * Checks the open-ad gate in AppAdRepository against the test telemetry server. Ads are enabled
 * when the server answers is_attribution 1, and stay off for 0 or when the server can't be
 * reached. Newbie completion comes from the local flag or from the server's finish_new. setUp
 * gives each test a new random device id and an empty "enjoydj_app_ad_flow" preferences file. The
 * static areAdsEnabled reflects the last refresh, so each refreshOpenAdState stores its result.
 */
package com.quadador.enjoydj.ui.feature.ad

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.quadador.enjoydj.telemetry.DramaTelemetryNetwork
import java.net.ServerSocket
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppAdRepositoryTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        AdTestServer.use(isAttribution = 1)
        clearLocalNewbieFlag()
    }

    private fun clearLocalNewbieFlag() {
        // commit() writes synchronously, so the clear is seen before the repository reads the flag
        // again.
        context.getSharedPreferences("enjoydj_app_ad_flow", Context.MODE_PRIVATE).edit().clear().commit()
    }

    @Test
    fun gateOpensOnAttributionAndNewbieFinishReachesServer() = runBlocking {
        val repository = AppAdRepository(context)
        val state = repository.refreshOpenAdState()
        assertTrue(state.adsEnabled)
        assertFalse(state.newbieCompleted)
        assertTrue(AppAdRepository.areAdsEnabled(context))

        // This both sets the local flag and reports the finish to the server, as the check after
        // clearing the flag shows.
        repository.markNewbieFlowCompleted()
        assertTrue(AppAdStore(context).hasCompletedNewbieFlow())

        // Without the local flag, completion now comes from the server's finish_new.
        clearLocalNewbieFlag()
        assertTrue(AppAdRepository(context).refreshOpenAdState().newbieCompleted)
    }

    @Test
    fun gateClosesOnOtherAnswerOrFailure() = runBlocking {
        AdTestServer.use(isAttribution = 0)
        assertFalse(AppAdRepository(context).refreshOpenAdState().adsEnabled)
        assertFalse(AppAdRepository.areAdsEnabled(context))

        AdTestServer.use(isAttribution = 1)
        AppAdRepository(context).refreshOpenAdState()
        AppAdStore(context).markNewbieFlowCompleted()
        // A port freed just now has no listener, so the report fails.
        val closedPort = ServerSocket(0).use { it.localPort }
        // The base-URL property is read when the next repository is built, so that repository's
        // calls go to the closed port.
        System.setProperty(DramaTelemetryNetwork.BASE_URL_PROPERTY, "http://localhost:$closedPort/")
        val state = AppAdRepository(context).refreshOpenAdState()
        // On failure the gate is closed, but newbieCompleted stays true from the local flag set
        // above.
        assertFalse(state.adsEnabled)
        assertTrue(state.newbieCompleted)
        assertFalse(AppAdRepository.areAdsEnabled(context))
    }
}
