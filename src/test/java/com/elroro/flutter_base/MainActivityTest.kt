/*
 * Starts the Flutter MainActivity through its full lifecycle and checks that its engine holds each
 * of four plugins, looked up by class.
 */
package com.elroro.flutter_base

import com.elroro.flutter_base.plugins.AppLifecyclePlugin
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import q3.e
import q3.f
import q3.i_2

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun engineHoldsTheFourPlugins() {
        // flutterEngine is read after setup() has run the lifecycle; the !! fails the test if it
        // is still null.
        val engine = Robolectric.buildActivity(MainActivity::class.java).setup().get().flutterEngine!!

        listOf(i_2::class.java, e::class.java, f::class.java, AppLifecyclePlugin::class.java).forEach {
            // The class's simple name is the failure message, so a failure names the missing
            // plugin.
            assertTrue(it.simpleName, engine.plugins.has(it))
        }
    }
}
