/*
 * Checks that DramaDeviceInfoProvider takes the package name and ANDROID_ID from the platform, and
 * includes the OAID from DjxSdkOaidCache only after WelcomePolicyStore records the privacy
 * agreement as accepted. The cache is process-wide, so the @After clears it for the tests that
 * follow.
 */
package com.quadador.enjoydj.telemetry

import android.app.Application
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import com.quadador.enjoydj.sdk.DjxSdkOaidCache
import com.quadador.enjoydj.ui.feature.welcome.WelcomePolicyStore
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DramaDeviceInfoProviderTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    @After
    fun clearCache() {
        DjxSdkOaidCache.value = null
    }

    @Test
    fun buildsDeviceInfoAndReadsOaidOnlyAfterConsent() = runBlocking {
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "android-id-1")
        DjxSdkOaidCache.value = "oaid-1"
        val provider = DramaDeviceInfoProvider(app)

        // The cache already holds "oaid-1" here, but without consent it is withheld.
        val before = provider.provide()
        assertEquals(app.packageName, before.pn)
        assertEquals("android-id-1", before.androidId)
        assertNull(before.oaid)

        WelcomePolicyStore(app).hasAcceptedPrivacyAgreement = true
        // The same provider instance now returns the OAID, so consent is read on every provide
        // call and not when the provider is built.
        assertEquals("oaid-1", provider.provide().oaid)

        // This device has no OAID provider: nothing is found and nothing is cached.
        DjxSdkOaidCache.value = null
        assertNull(provider.provide().oaid)
        assertNull(DjxSdkOaidCache.value)
    }
}
