/*
 * Checks that the one-tap and SMS login screens gate their primary button on the agreement
 * checkbox, counting how often each callback fires. The qualifier gives a 412 by 1400 dp window,
 * so the controls that are clicked are laid out on screen.
 */
package com.quadador.enjoydj.ui.feature.login

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w412dp-h1400dp")
class LoginScreensTest {
    @get:Rule
    val compose = createComposeRule()

    @Test
    fun oneTapLoginStaysDisabledUntilTheAgreementIsChecked() {
        var logins = 0
        compose.setContent { OneTapLoginScreen(onLoginClick = { logins++ }) }

        // performClick still sends the click to a disabled node, so the counter staying at 0 shows
        // that the disabled state really blocks onLoginClick.
        compose.onNodeWithTag("one_tap_login_button").assertIsNotEnabled().performClick()
        assertEquals(0, logins)

        // The one-tap agreement starts unchecked, and one click checks it and enables the button.
        compose.onNodeWithTag("one_tap_agreement").performClick()
        compose.onNodeWithTag("one_tap_login_button").assertIsEnabled().performClick()
        assertEquals(1, logins)
    }

    @Test
    fun smsLoginUncheckingTheAgreementDisablesTheButton() {
        var logins = 0
        var codeRequests = 0
        compose.setContent { SmsLoginScreen(onRequestCodeClick = { codeRequests++ }, onPrimaryClick = { logins++ }) }

        // The code request is counted before the agreement is touched.
        compose.onNodeWithText("获取短信验证码").performClick()
        assertEquals(1, codeRequests)

        // The SMS agreement starts checked: this click unchecks it and disables the button, and
        // the second click below checks it again.
        compose.onNodeWithTag("sms_login_agreement").performClick()
        compose.onNodeWithTag("sms_login_primary_button").assertIsNotEnabled().performClick()
        assertEquals(0, logins)

        compose.onNodeWithTag("sms_login_agreement").performClick()
        compose.onNodeWithTag("sms_login_primary_button").performClick()
        assertEquals(1, logins)
    }
}
