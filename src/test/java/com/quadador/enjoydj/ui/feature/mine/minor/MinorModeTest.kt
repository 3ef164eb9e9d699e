/*
 * Tests turning minor mode on and off through DramaAppState and its screens. The first test chains
 * the dialog, info and password screens through a string state. There the info action must call
 * prepareMinorModePasswordAction before opening the password page, so that submitMinorModePassword
 * sets a password rather than checks one. The second test enables minor mode directly with a
 * password. It then checks that the close-mode password page rejects short and wrong input before
 * it disables the mode. Both tests read a fresh MineSettingsStore, which shows that the values
 * were persisted and not only held in memory.
 */
package com.quadador.enjoydj.ui.feature.mine.minor

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import com.quadador.enjoydj.ui.feature.app.DramaAppState
import com.quadador.enjoydj.ui.feature.app.MinorModePasswordAction
import com.quadador.enjoydj.ui.feature.mine.settings.MineSettingsStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MinorModeTest {
    @get:Rule
    val compose = createComposeRule()

    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Test
    fun dialogThenInfoThenAFourDigitPasswordTurnsMinorModeOn() {
        // The app state uses the same application context that the MineSettingsStore instances
        // below read from.
        val appState = DramaAppState(context = app)
        // page is read inside setContent, so each assignment from a callback recomposes to the
        // next screen.
        var page by mutableStateOf("dialog")
        compose.setContent {
            when (page) {
                "dialog" -> MinorModeDialogScreen(
                    isMinorModeEnabled = appState.minorModeEnabled,
                    onOpenMinorModeClick = { page = "info" },
                )
                "info" -> MinorModeInfoScreen(
                    isMinorModeEnabled = appState.minorModeEnabled,
                    onEnableClick = {
                        appState.prepareMinorModePasswordAction(MinorModePasswordAction.Enable)
                        page = "password"
                    },
                )
                "password" -> SetPasswordDialogScreen(
                    isCloseMode = appState.minorModePasswordAction == MinorModePasswordAction.Disable,
                    onSubmitPassword = appState::submitMinorModePassword,
                    onNextClick = { page = "done" },
                )
            }
        }

        compose.onNodeWithText("开启未成年模式").performClick()
        compose.onNodeWithTag("minor_mode_info_action").performClick()
        compose.onNodeWithText("设置密码").assertExists()
        // hasSetTextAction matches the one editable field; onNode fails if more than one node
        // matches.
        compose.onNode(hasSetTextAction()).performTextReplacement("1234")
        compose.onNodeWithText("下一步").performClick()

        compose.waitForIdle()
        // page is done only if the screen called onNextClick after a successful submission.
        assertEquals("done", page)
        assertTrue(appState.minorModeEnabled)
        // A new store instance reads the flag and password back from storage.
        assertTrue(MineSettingsStore(app).minorModeEnabled)
        assertEquals("1234", MineSettingsStore(app).minorModePassword)
    }

    @Test
    fun turningMinorModeOffNeedsFourDigitsAndTheSamePassword() {
        val appState = DramaAppState(context = app)
        appState.prepareMinorModePasswordAction(MinorModePasswordAction.Enable)
        // Set up without UI: with Enable pending, submitting 2468 returns true and stores it as
        // the password.
        assertTrue(appState.submitMinorModePassword("2468"))
        // Disable turns the next submission into a check against the stored password.
        appState.prepareMinorModePasswordAction(MinorModePasswordAction.Disable)
        var closed = false
        compose.setContent {
            SetPasswordDialogScreen(
                isCloseMode = true,
                onSubmitPassword = appState::submitMinorModePassword,
                onNextClick = { closed = true },
            )
        }
        compose.onNodeWithText("验证密码").assertExists()
        val field = compose.onNode(hasSetTextAction())

        // Two digits fail the length check, so only the four-digit message appears.
        field.performTextReplacement("24")
        compose.onNodeWithText("下一步").performClick()
        compose.onNodeWithText("请输入4位密码").assertExists()

        field.performTextReplacement("1357")
        compose.onNodeWithText("下一步").performClick()
        // Four digits that differ from the stored 2468 are rejected: onNextClick is not called and
        // the stored flag stays on.
        compose.onNodeWithText("密码不正确，请重新输入").assertExists()
        assertFalse(closed)
        assertTrue(MineSettingsStore(app).minorModeEnabled)

        // performTextReplacement replaces the whole text, so the field holds exactly 2468 and the
        // check passes.
        field.performTextReplacement("2468")
        compose.onNodeWithText("下一步").performClick()
        assertTrue(closed)
        assertFalse(appState.minorModeEnabled)
        assertFalse(MineSettingsStore(app).minorModeEnabled)
    }
}
