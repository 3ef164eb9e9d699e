/*
 * Checks that IAPSdkDetector finds no payment SDK in this test environment and, having found none,
 * sends no event to an observer. The observer is pushed into the private observers list by
 * reflection, so renaming that field makes getDeclaredField throw and the test fail.
 */
package com.bytedance.sdk.djx.proguard3.i

import com.bytedance.sdk.commonsdk.api.detector_api.IAPSdkEvent
import com.bytedance.sdk.commonsdk.api.detector_api.IIAPObserver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class IAPSdkDetectorTest {
    @Test
    fun findsNoPaymentSdkHereAndNotifiesNoObserver() {
        val detector = IAPSdkDetector()
        val events = mutableListOf<IAPSdkEvent>()
        // The class has no way to add an observer, so the test puts one into its list directly.
        @Suppress("UNCHECKED_CAST")
        val observers = IAPSdkDetector::class.java.getDeclaredField("observers")
            .apply { isAccessible = true }
            .get(detector) as MutableList<IIAPObserver>
        observers += object : IIAPObserver {
            override fun onIAPSdkDetectedEvent(event: IAPSdkEvent) {
                events += event
            }
        }

        // Compared with an empty list, so any detected SDK fails here and the assertion message
        // shows it.
        assertEquals(emptyList<IAPSdkEvent.IAPSdk>(), detector.detectIAPSdks())
        // Checked after detectIAPSdks returns, so only events sent while detection runs are seen.
        assertTrue(events.isEmpty())
    }
}
