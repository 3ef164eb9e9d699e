package com.quadador.enjoydj

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.printToString
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import java.time.Duration
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.app.Application

/**
 * Starts the app as Android does, under Robolectric: the manifest's Application, then the launcher activity (or
 * -Dactivity=<class>), with an optional -Droute=<DramaRoute> extra; lets -Dwait=<ms> of main-looper time pass
 * (default 2000), taps the texts given in -Dclick=<text>,<text> one after another (the same wait after each) and
 * prints what is on screen. Not a test: `mvn test` leaves it out (its name has no Test suffix).
 *   mvn -q test -Dtest=RunApp [-Droute=Plaza] [-Dactivity=com.elroro.flutter_base.SplashActivity] [-Dwait=8000] [-Dclick=同意]
 */
@RunWith(RobolectricTestRunner::class)
class RunApp {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun start() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val intent = System.getProperty("activity").orEmpty().ifBlank { null }
            ?.let { Intent().setClassName(context, it) }
            ?: context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        System.getProperty("route").orEmpty().ifBlank { null }?.let { intent.putExtra("route", it) }
        println("== start ${intent.component?.className} route=${intent.getStringExtra("route")}")
        var scenario = ActivityScenario.launch<Activity>(intent)
        val wait = Duration.ofMillis(System.getProperty("wait").orEmpty().toLongOrNull() ?: 2000)
        shadowOf(Looper.getMainLooper()).idleFor(wait)
        compose.waitForIdle()
        System.getProperty("click").orEmpty().split(',').filter { it.isNotBlank() }.forEach { text ->
            println("== click $text")
            compose.onAllNodesWithText(text, useUnmergedTree = true)[0].performClick()
            shadowOf(Looper.getMainLooper()).idleFor(wait)
            compose.waitForIdle()
        }
        // An activity the running one started is launched too, as Android would.
        shadowOf(context as Application).nextStartedActivity?.let {
            println("== started ${it.component?.className}")
            scenario = ActivityScenario.launch(it)
            shadowOf(Looper.getMainLooper()).idle()
        }
        compose.onAllNodes(isRoot()).fetchSemanticsNodes(atLeastOneRootRequired = false).indices.forEach { println(compose.onAllNodes(isRoot())[it].printToString(Int.MAX_VALUE)) }
        // Plain views (view-based screens, and fragments inside Compose): those with a text or an id.
        scenario.onActivity { println("== views"); printViews(it.window.decorView, "") }
    }

    private fun printViews(view: View, indent: String) {
        val text = (view as? TextView)?.text?.let { " \"$it\"" }.orEmpty()
        val id = if (view.id != View.NO_ID && view.id ushr 24 != 0) runCatching { " #" + view.resources.getResourceEntryName(view.id) }.getOrDefault("") else ""
        if (text.isNotEmpty() || id.isNotEmpty()) println("$indent${view.javaClass.simpleName}$id$text${if (view.isClickable) " [clickable]" else ""}")
        if (view is ViewGroup) (0 until view.childCount).forEach { printViews(view.getChildAt(it), "$indent  ") }
    }
}
