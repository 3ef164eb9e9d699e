/*
 * Checks DjxSdkManager's start-up order and its failure handling. The manager is a process-wide
 * object, so resetManager rewrites its private flags and state flow by reflection. DJXSdk.init is
 * also called directly to put the content SDK into a known state. The first test expects one
 * initialize to bring both SDKs up and end in Started. The second expects a broken settings file
 * to end in Failed, awaitStarted to throw the same message, and a later initialize with a good
 * file to reach Started.
 */
package com.quadador.enjoydj.sdk

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.openadsdk.TTAdSdk
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DjxSdkManagerTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Test
    fun initializeStartsAdSdkThenContentSdk() {
        // contentSdkInitialized=false makes the manager run its own content SDK init during
        // initialize.
        resetManager(contentSdkInitialized = false)
        // A content SDK left from an earlier test is reset to "not started".
        DJXSdk.init(app, "no-such-settings.json", createDjxSdkConfig(app))
        // Still Idle: initialising the content SDK directly does not change the manager's state.
        assertEquals(DjxSdkState.Idle, DjxSdkManager.state.value)

        DjxSdkManager.initialize(app)

        assertEquals(DjxSdkState.Started, DjxSdkManager.state.value)
        assertTrue(TTAdSdk.isSdkReady())
        assertTrue(DJXSdk.isStartSuccess())
    }

    @Test
    fun failedStartLeavesFailedAndALaterInitializeRetries() {
        // The manager inits the content SDK once per process; here that init read a broken settings file.
        resetManager(contentSdkInitialized = true)
        // With djxInitialized already true, the manager skips its own init and starts on this
        // broken configuration.
        DJXSdk.init(app, "no-such-settings.json", createDjxSdkConfig(app))

        DjxSdkManager.initialize(app)
        val failed = DjxSdkManager.state.value as DjxSdkState.Failed
        // The failure message must name the missing file; it also serves as the assertion's
        // message if it does not.
        assertTrue(failed.message, failed.message.contains("no-such-settings.json"))
        // runBlocking turns the suspend call into a blocking one, and awaitStarted must throw in
        // the Failed state instead of suspending.
        val error = assertThrows(IllegalStateException::class.java) { runBlocking { DjxSdkManager.awaitStarted(app) } }
        assertEquals(failed.message, error.message)

        // A good settings file followed by a second initialize shows that Failed is not final.
        DJXSdk.init(app, "sdk_setting_5797072.json", createDjxSdkConfig(app))
        DjxSdkManager.initialize(app)
        assertEquals(DjxSdkState.Started, DjxSdkManager.state.value)
    }

    /** DjxSdkManager is process-wide; put it back to a fresh process's state. */
    private fun resetManager(contentSdkInitialized: Boolean) {
        // get(null) reads static fields, so a renamed field fails the test with
        // NoSuchFieldException.
        fun field(name: String) = DjxSdkManager::class.java.getDeclaredField(name).apply { isAccessible = true }.get(null)
        (field("adSdkReady") as AtomicBoolean).set(false)
        (field("djxInitialized") as AtomicBoolean).set(contentSdkInitialized)
        (field("startupInFlight") as AtomicBoolean).set(false)
        // _state backs the public state flow, so setting it to Idle is what state.value reads
        // next.
        @Suppress("UNCHECKED_CAST")
        (field("_state") as MutableStateFlow<DjxSdkState>).value = DjxSdkState.Idle
    }
}
