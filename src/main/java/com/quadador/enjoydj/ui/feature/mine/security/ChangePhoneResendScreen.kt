/*
 * Shows the resend step of changing the bound phone number by filling the shared
 * ChangePhoneTemplate with fixed texts, a masked number and a code. It passes the three callbacks
 * straight through and holds no state of its own. The enclosing Box only carries the screen's test
 * tag.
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
 * Each callback defaults to a no-op, so the preview and tests can call the screen without
 * arguments.
 */
@Composable
fun ChangePhoneResendScreen(
    onBackClick: () -> Unit = {},
    onResendClick: () -> Unit = {},
    onConfirmClick: () -> Unit = {},
) {
    // The test tag sits on this Box, so tests can find the whole screen through
    // ChangePhoneResendTags.Screen.
    Box(
        modifier = Modifier.testTag(ChangePhoneResendTags.Screen),
        contentAlignment = Alignment.TopStart,
    ) {
        // The inline action is the resend action here, so it goes to onResendClick, and the
        // button confirms. The phone, code and texts are fixed values.
        ChangePhoneTemplate(
            helper = "为保障您的账户安全，需要对现在绑定的手机号进行短信验证",
            firstField = "138****0000",
            secondField = "6789",
            rightActionText = "重新发送",
            rightActionColor = Color(0xFF15B5FF),
            buttonText = "验证后绑定新手机号",
            buttonEnabled = true,
            showClear = false,
            onBackClick = onBackClick,
            onActionClick = onResendClick,
            onButtonClick = onConfirmClick,
        )
    }
}

@Preview(showBackground = true, name = "ChangePhoneResendScreen")
@Composable
private fun ChangePhoneResendScreenPreview() {
    EnjoydjappTheme(false, false) {
        // No arguments are passed, so taps in the preview do nothing.
        ChangePhoneResendScreen()
    }
}
