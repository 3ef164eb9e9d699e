/*
 * Runs the whole Compose app in MainActivity under Robolectric on a 360x1400 dp screen and walks
 * its main flows by test tags and texts. The flows are the first-launch agreement, the route
 * extra, tab switching, back handling with the retention dialog, the mine screen's sub-pages with
 * cache clearing, the login switch and minor mode. Each test launches through launch(), which
 * records the scenario so tearDown closes it. Tests wait with waitFor or waitForText because
 * screens appear after asynchronous work. Before each test attribution is set to 0 and the idle
 * reward is disarmed, so no ad flow stands between launch and the screen under test.
 */
package com.quadador.enjoydj

import android.app.Application
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.quadador.enjoydj.telemetry.TestTelemetryServer
import com.quadador.enjoydj.ui.feature.ad.AppAdLifecycleTracker
import com.quadador.enjoydj.ui.feature.mine.settings.MineSettingsStore
import com.quadador.enjoydj.ui.feature.welcome.WelcomePolicyStore
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1400dp")
class MainActivityTest {
    /**
     * An empty rule starts no activity itself; it finds the Compose content of whatever activity
     * ActivityScenario launches.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app: Application get() = ApplicationProvider.getApplicationContext()
    /**
     * Every launched scenario is kept so tearDown closes it even when a test fails part-way.
     */
    private val scenarios = mutableListOf<ActivityScenario<MainActivity>>()

    @Before
    fun adsOff() {
        // The telemetry stand-in answers is_attribution=0, so the start-up ad flow ends at once.
        TestTelemetryServer.start().isAttribution = 0
        AppAdLifecycleTracker.resetIdleRewardArmed()
    }

    @After
    fun tearDown() {
        scenarios.forEach { it.close() }
        // Set back to 1 after each test so the server's next user starts with attribution on.
        TestTelemetryServer.start().isAttribution = 1
    }

    private fun launch(route: String? = null, accepted: Boolean = true): ActivityScenario<MainActivity> {
        // Stored before launch so MainActivity reads the agreement as accepted; with
        // accepted=false nothing is written.
        if (accepted) WelcomePolicyStore(app).hasAcceptedPrivacyAgreement = true
        val intent = Intent(app, MainActivity::class.java)
        // The route extra picks the starting screen, and with null the intent carries no route.
        route?.let { intent.putExtra("route", it) }
        return ActivityScenario.launch<MainActivity>(intent).also { scenarios += it }
    }

    /**
     * Polls until at least one node carries the tag and fails after 15 s; the node only has to
     * exist, not be displayed.
     */
    private fun waitFor(tag: String) =
        compose.waitUntil(15_000) { compose.onAllNodesWithTag(tag).fetchSemanticsNodes().isNotEmpty() }

    private fun waitForText(text: String) =
        compose.waitUntil(15_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    // The idle-reward countdown (a job of its own) is disarmed after the tab switch arms it: the test
    // clock would otherwise run its 9 s wait over and over and Compose would never be idle.
    private fun switchTab(label: String) {
        // Matching both text and content description picks the tab item rather than another node
        // showing the same label.
        compose.onNode(hasText(label) and hasContentDescription(label)).performClick()
        AppAdLifecycleTracker.resetIdleRewardArmed()
    }

    /**
     * Goes through the dispatcher, so the activity's registered back callbacks run as they would
     * for the system back button.
     */
    private fun ActivityScenario<MainActivity>.back() = onActivity { it.onBackPressedDispatcher.onBackPressed() }

    @Test
    fun freshInstallAsksForTheAgreementAndAgreeingLandsOnPlaza() {
        // Welcome's 1.2 s wait has passed by the time the launch settles, so the dialog is up.
        launch(accepted = false)
        // Waits for the dialog tag, because the dialog appears only after the welcome screen's
        // delay.
        waitFor("welcome_permission_dialog")

        compose.onNodeWithTag("welcome_policy_accept").performClick()
        waitFor("plaza_screen")
        // Accepting must also store the agreement, not just navigate to the plaza.
        assertTrue(WelcomePolicyStore(app).hasAcceptedPrivacyAgreement)
    }

    @Test
    fun storedAgreementGoesThroughTheSplashFlowToPlaza() {
        launch()
        waitFor("plaza_screen")
    }

    @Test
    fun routeExtraOpensThatRouteIgnoringCaseAndAnUnknownNameOpensWelcome() {
        // The mixed case shows the route name is matched ignoring case.
        launch("sEtTiNgS")
        waitFor("settings_screen")
        // Closed and removed before the second launch, so only one MainActivity is live and
        // tearDown does not close this one twice.
        scenarios.removeAt(0).close()

        launch("NoSuchRoute")
        // An unknown name falls back to the welcome screen instead of failing.
        waitFor("welcome_screen")
    }

    @Test
    fun bottomTabsSwitchScreensAndSignalTheSwitchAndATappedDramaOpensInPlayer() {
        val switches = mutableListOf<Any>()
        // With Unconfined, collect starts at once on this thread, so no switch emitted after this
        // line is missed.
        val collector = CoroutineScope(Dispatchers.Unconfined).launch {
            AppAdLifecycleTracker.tabSwitchEvents.collect { switches += it }
        }
        val scenario = launch("Plaza")
        waitFor("plaza_screen")
        listOf(
            "排行榜" to "rank_screen",
            "追剧" to "watchlist_screen",
            "我的" to "mine_screen",
            "发现" to "home_screen",
            "短剧广场" to "plaza_screen",
        ).forEach { (label, screen) ->
            switchTab(label)
            waitFor(screen)
        }
        collector.cancel()
        // Five tab clicks must give five events; the final return to the plaza counts as a switch
        // too.
        assertEquals(5, switches.size)

        // The drama title must be on the plaza before it can be tapped.
        waitForText("总裁的契约新娘")
        compose.onNodeWithText("总裁的契约新娘").performClick()
        waitFor("player_screen")
        // The player's title is searched for in the Android view tree through showsText, not in
        // the Compose tree, until it appears or 15 s pass.
        compose.waitUntil(15_000) {
            var shown = false
            scenario.onActivity { shown = it.window.decorView.showsText("总裁的契约新娘") }
            shown
        }
    }

    @Test
    fun backPopsThenOnATabRootAsksToStayAndLeavingResetsToPlaza() {
        val scenario = launch("Plaza")
        waitFor("plaza_screen")
        switchTab("排行榜")
        waitFor("rank_screen")

        // Back from the rank tab returns to the plaza.
        scenario.back()
        waitFor("plaza_screen")
        // Back on the plaza has nothing left to pop, so it must open the retention dialog instead
        // of leaving.
        scenario.back()
        waitFor("uninstall_retention_dialog")
        // Choosing to stay only dismisses the dialog.
        compose.onNodeWithText("继续看剧").performClick()
        compose.onNodeWithTag("uninstall_retention_dialog").assertDoesNotExist()

        scenario.back()
        waitFor("uninstall_retention_dialog")
        // Choosing to leave closes the dialog but does not finish the activity; the plaza stays on
        // screen.
        compose.onNodeWithText("残忍离开").performClick()
        compose.onNodeWithTag("uninstall_retention_dialog").assertDoesNotExist()
        compose.onNodeWithTag("plaza_screen").assertExists()
        scenario.onActivity { assertFalse(it.isFinishing) }
    }

    @Test
    fun backOnARouteThatIsNoTabRootWithNothingToPopFinishes() {
        val scenario = launch("Settings")
        waitFor("settings_screen")
        // isFinishing is read inside the same onActivity block, right after the back press and on
        // the same thread.
        scenario.onActivity {
            it.onBackPressedDispatcher.onBackPressed()
            assertTrue(it.isFinishing)
        }
    }

    @Test
    fun mineOpensCommentsAndSettingsWhoseCacheRowClearsTheCache() {
        val scenario = launch("Mine")
        waitFor("mine_screen")
        compose.onNodeWithTag("mine_action_comment").performClick()
        waitFor("my_comments_screen")
        scenario.back()
        waitFor("mine_screen")
        compose.onNodeWithTag("mine_tool_settings").performClick()
        waitFor("settings_screen")

        // A file placed under the image cache so the cache row has something to delete; its parent
        // directory is created first.
        val cached = File(app.cacheDir, "coil_image_cache/poster").apply {
            parentFile!!.mkdirs()
            writeText("poster")
        }
        // The cache row's label is hidden: it is the seventh row.
        compose.onAllNodesWithText("›")[6].performClick()
        // Lets the work started by the click settle before checking that the file is gone.
        compose.waitForIdle()
        assertFalse(cached.exists())
    }

    @Test
    fun smsLoginSwitchesToOneTapLogin() {
        launch("SmsLogin")
        waitFor("sms_login_screen")
        compose.onNodeWithTag("sms_login_primary_button").performClick()
        waitFor("one_tap_login_screen")
    }

    @Test
    fun minorModeFromMineSetsThePasswordAndTurnsMinorModeOn() {
        launch("Mine")
        waitFor("mine_screen")
        compose.onNodeWithTag("mine_tool_minor").performClick()
        waitFor("minor_mode_dialog_screen")
        // Clicks the dialog's button by its exact text.
        compose.onNodeWithText("\u5f00\u542f\u672a\u6210\u5e74\u6a21\u5f0f").performClick()
        waitFor("minor_mode_info_screen")
        compose.onNodeWithTag("minor_mode_info_action").performClick()
        waitFor("set_password_dialog_screen")

        // The only node that accepts text input receives the four-digit password.
        compose.onNode(hasSetTextAction()).performTextInput("1234")
        compose.onNodeWithTag("set_password_dialog_next").performClick()
        waitFor("mine_screen")
        // Minor mode must be stored as enabled, not only shown on screen.
        assertTrue(MineSettingsStore(app).minorModeEnabled)
    }

    /**
     * Searches the view tree depth-first for a TextView whose text contains the given text; other
     * leaf views never match.
     */
    private fun View.showsText(text: String): Boolean = when (this) {
        is TextView -> this.text?.contains(text) == true
        is ViewGroup -> (0 until childCount).any { getChildAt(it).showsText(text) }
        else -> false
    }
}
