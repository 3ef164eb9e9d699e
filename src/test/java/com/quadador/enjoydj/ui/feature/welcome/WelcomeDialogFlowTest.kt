/*
 * Launches MainActivity through ActivityScenario as a first launch and walks its two-step consent
 * flow. Setup sets the ad server to ads off, waits for the permission dialog and declines it. It
 * then waits for the policy dialog and checks that nothing was stored as accepted. One test then
 * agrees and expects the acceptance to be stored; the other declines again and expects the
 * activity to finish without it.
 */
package com.quadador.enjoydj.ui.feature.welcome

import android.content.Context
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.quadador.enjoydj.MainActivity
import com.quadador.enjoydj.ui.feature.ad.AdTestServer
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Declining the first consent dialog on a first launch, as MainActivity shows it. */
@RunWith(RobolectricTestRunner::class)
class WelcomeDialogFlowTest {
    /**
     * An empty rule, because the content comes from the launched activity rather than from
     * setContent.
     */
    @get:Rule
    val rule = createEmptyComposeRule()

    private val context: Context = ApplicationProvider.getApplicationContext()
    private lateinit var scenario: ActivityScenario<MainActivity>
    private lateinit var activity: MainActivity

    @Before
    fun declineTheFirstDialog() {
        // Ads off, so agreeing runs straight through the welcome entry.
        AdTestServer.use(isAttribution = 0)
        scenario = ActivityScenario.launch(MainActivity::class.java)
        // Kept so the second decline test can read isFinishing after the click.
        scenario.onActivity { activity = it }
        waitFor("welcome_permission_dialog")
        rule.onNodeWithTag("welcome_policy_decline").performClick()
        waitFor("welcome_policy_dialog")
        assertFalse(WelcomePolicyStore.hasAcceptedPrivacyAgreement(context))
    }

    /**
     * Closing the scenario after each test destroys the activity before the next launch.
     */
    @After
    fun tearDown() = scenario.close()

    /**
     * Polls for up to 15 seconds for any node with the tag, without asserting, and fails with a
     * timeout otherwise.
     */
    private fun waitFor(tag: String) =
        rule.waitUntil(15_000) { rule.onAllNodes(hasTestTag(tag)).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun agreeingInTheSecondDialogStoresAcceptance() {
        rule.onNodeWithTag("welcome_policy_accept").performClick()
        // Lets the click's work settle before the store is read.
        rule.waitForIdle()
        assertTrue(WelcomePolicyStore.hasAcceptedPrivacyAgreement(context))
    }

    @Test
    fun decliningTheSecondDialogClosesTheApp() {
        rule.onNodeWithTag("welcome_policy_decline").performClick()
        rule.waitForIdle()
        assertFalse(WelcomePolicyStore.hasAcceptedPrivacyAgreement(context))
        assertTrue(activity.isFinishing)
    }
}
