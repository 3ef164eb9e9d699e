/*
 * Builds the step for entering a new phone number by passing fixed texts, hint flags and the
 * caller's three callbacks to ChangePhoneTemplate inside a tagged Box. The screen keeps no state
 * of its own, so typed input and whether a code was sent are not tracked here. The request-code
 * action is wired to onActionClick and the confirm button to onButtonClick, and the button is
 * passed as enabled.
 */
package com.quadador.enjoydj.ui.feature.mine.security

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.tooling.preview.Preview

import com.quadador.enjoydj.ui.theme.EnjoydjappTheme

/**
 * Shown in the phone-number slot instead of a number; the template receives it with
 * firstFieldHint set.
 */
private const val NewPhoneHintText = "请输入新手机号"
/**
 * Label of the confirm button at the bottom of this screen.
 */
private const val ConfirmChangePhoneText = "确认更换手机号"

/**
 * 更换手机号（绑定新号）页：输入新手机号 + 验证码。
 */
@Composable
fun ChangePhoneBindNewScreen(
    onBackClick: () -> Unit = {},
    onRequestCodeClick: () -> Unit = {},
    onConfirmClick: () -> Unit = {},
) {
    // Carries the screen tag so UI tests can find the root of this screen.
    Box(
        modifier = Modifier
            .testTag(ChangePhoneBindNewTags.Screen),
        contentAlignment = Alignment.TopStart,
    ) {
        // Both fields are passed with their hint flags set and showClear off, so the template gets
        // placeholder texts rather than entered values.
        ChangePhoneTemplate(
            helper = null,
            firstField = NewPhoneHintText,
            firstFieldHint = true,
            secondField = "请输入短信验证码",
            secondFieldHint = true,
            rightActionText = "获取短信验证码",
            rightActionColor = Color(0xFFFD2C22),
            buttonText = ConfirmChangePhoneText,
            buttonEnabled = true,
            showClear = false,
            onBackClick = onBackClick,
            onActionClick = onRequestCodeClick,
            onButtonClick = onConfirmClick,
        )
    }
}

@Preview(showBackground = true)
@Composable
private fun ChangePhoneBindNewScreenPreview() {
    // Callbacks keep their no-op defaults in the preview.
    EnjoydjappTheme(false, false) {
        ChangePhoneBindNewScreen()
    }
}
