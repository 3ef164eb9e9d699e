/*
 * Checks under Robolectric that the welcome screen shows its progress bar, its loading text and a
 * footer containing the stored user token. It also checks that the splash-ad screen shows its
 * container and calls onFinished once the splash closes.
 */
package com.quadador.enjoydj.ui.feature.welcome

import android.content.Context
import android.os.Looper
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ApplicationProvider
import com.quadador.enjoydj.telemetry.DramaTokenStorage
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WelcomeScreenTest {
    @get:Rule
    val rule = createComposeRule()

    @Test
    fun showsProgressBarAndFooterWithTheStoredToken() {
        val context: Context = ApplicationProvider.getApplicationContext()
        // Stored before composition, so the footer reads this value.
        DramaTokenStorage(context).userToken = "tok7f3a"

        rule.setContent { WelcomeScreen() }

        rule.onNodeWithTag("welcome_progress").assertIsDisplayed()
        rule.onNodeWithText("首次加载中，请稍后...").assertIsDisplayed()
        // substring, because the footer carries other text around the token.
        rule.onNodeWithText("tok7f3a", substring = true).assertIsDisplayed()
    }

    @Test
    fun splashAdScreenShowsItsContainerUntilTheSplashCloses() {
        var finished = false
        rule.setContent { WelcomeSplashAdScreen(onFinished = { finished = true }, codeIds = listOf("103975087")) }

        rule.onNodeWithTag("welcome_splash_ad_screen").assertIsDisplayed()
        // Robolectric's main looper is paused by default, so each poll idles it to run posted
        // work; the test passes once onFinished has set finished and times out after 15 seconds
        // otherwise.
        rule.waitUntil(15_000) {
            shadowOf(Looper.getMainLooper()).idle()
            finished
        }
    }
}
