/*
 * Renders a static sample of the SMS countdown step. The masked number, the code, the
 * remaining-seconds label and the helper text are all literals passed to ChangePhoneTemplate, so
 * nothing counts down or changes over time here. Back, resend and confirm taps are only forwarded
 * to the caller's callbacks.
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
 * 修改手机号页：短信验证倒计时中（示意页）。
 */
@Composable
fun ChangePhoneCountdownScreen(
    onBackClick: () -> Unit = {},
    onResendClick: () -> Unit = {},
    onConfirmClick: () -> Unit = {},
) {
    Box(
        modifier = Modifier
            .testTag(ChangePhoneCountdownTags.Screen),
        contentAlignment = Alignment.TopStart,
    ) {
        // Unlike the bind-new screen, the hint flags keep the template's defaults and showClear is
        // on, so the fields are shown as filled values.
        ChangePhoneTemplate(
            helper = "为保障您的账户安全，需要对现在绑定的手机号进行短信验证",
            firstField = "138****0000",
            secondField = "6789",
            rightActionText = "23s后重新获取",
            rightActionColor = Color(0xFF9BA4BE),
            buttonText = "验证后绑定新手机号",
            buttonEnabled = true,
            showClear = true,
            onBackClick = onBackClick,
            onActionClick = onResendClick,
            onButtonClick = onConfirmClick,
        )
    }
}

@Preview(showBackground = true)
@Composable
private fun ChangePhoneCountdownScreenPreview() {
    // The preview renders the fixed sample with the default no-op callbacks.
    EnjoydjappTheme(false, false) {
        ChangePhoneCountdownScreen()
    }
}
