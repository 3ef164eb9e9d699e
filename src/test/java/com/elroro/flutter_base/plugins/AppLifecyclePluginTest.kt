/*
 * Checks that the app lifecycle plugin streams the process's foreground and background moves over
 * its event channel. A listener gets the current state as soon as it subscribes, then one event
 * per move, and nothing after it cancels.
 */
package com.elroro.flutter_base.plugins

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import com.elroro.flutter_base.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppLifecyclePluginTest {

    /**
     * Must equal the channel the plugin registers; any other name leaves events empty and fails
     * the first assertion.
     */
    private val channel = "com.elroro.flutter_base/app_lifecycle"

    @Test
    fun sendsForegroundAndBackgroundUntilCancelled() {
        val messenger = Robolectric.buildActivity(MainActivity::class.java).setup().get().flutterEngine!!.dartExecutor
        // ProcessLifecycleOwner is process-wide and, under Robolectric, stays bound to the first
        // test's Application, so the app's foreground/background moves are driven on it directly.
        val process = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry
        // Set before listening, so the event sent on subscribe must be foreground.
        process.currentState = Lifecycle.State.RESUMED
        val events = mutableListOf<Any?>()

        messenger.listen(channel) { events += it }
        assertEquals(listOf("foreground"), events)

        // RESUMED to CREATED must yield exactly one background event, and the way back exactly one
        // foreground event.
        process.currentState = Lifecycle.State.CREATED
        process.currentState = Lifecycle.State.RESUMED
        assertEquals(listOf("foreground", "background", "foreground"), events)

        // After cancel the same two moves add nothing, so the plugin stops sending once the stream
        // is cancelled.
        messenger.cancel(channel)
        process.currentState = Lifecycle.State.CREATED
        process.currentState = Lifecycle.State.RESUMED
        assertEquals(listOf("foreground", "background", "foreground"), events)
    }
}
