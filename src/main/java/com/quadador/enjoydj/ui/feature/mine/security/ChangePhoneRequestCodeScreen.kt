/*
 * Renders the request-code step by filling ChangePhoneTemplate with fixed texts and passing the
 * three callbacks straight through to its back, action and button handlers.
 */
package com.quadador.enjoydj.ui.feature.mine.security

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.tooling.preview.Preview
import com.quadador.enjoydj.ui.theme.EnjoydjappTheme

const val BindNewPhoneText = "\u9a8c\u8bc1\u540e\u7ed1\u5b9a\u65b0\u624b\u673a\u53f7"
const val ChangePhoneHelperText = "\u4e3a\u4fdd\u969c\u60a8\u7684\u8d26\u6237\u5b89\u5168\uff0c\u9700\u8981\u5bf9\u73b0\u5728\u7ed1\u5b9a\u7684\u624b\u673a\u53f7\u8fdb\u884c\u77ed\u4fe1\u9a8c\u8bc1"
const val GetSmsCodeText = "\u83b7\u53d6\u77ed\u4fe1\u9a8c\u8bc1\u7801"
const val SmsCodeHintText = "\u8bf7\u8f93\u5165\u77ed\u4fe1\u9a8c\u8bc1\u7801"

@Composable
fun ChangePhoneRequestCodeScreen(
    onBackClick: () -> Unit = {},
    onRequestCodeClick: () -> Unit = {},
    onConfirmClick: () -> Unit = {},
) {
    // The Box only carries the request-code screen test tag so UI tests can find this screen.
    Box(modifier = Modifier.testTag(ChangePhoneRequestCodeTags.Screen)) {
        // Every argument here is a constant, so this screen never passes an enabled button state
        // or a clear control to the template.
        ChangePhoneTemplate(
            onBackClick = onBackClick,
            helper = ChangePhoneHelperText,
            firstField = "130****0000",
            secondField = SmsCodeHintText,
            rightActionText = GetSmsCodeText,
            rightActionColor = Color(0xFFFD2C22),
            buttonText = BindNewPhoneText,
            buttonEnabled = false,
            showClear = false,
            onActionClick = onRequestCodeClick,
            onButtonClick = onConfirmClick,
        )
    }
}

/**
 * Preview-only entry that renders the screen with its no-op default callbacks inside the app
 * theme.
 */
@Preview(showSystemUi = true)
@Composable
private fun ChangePhoneRequestCodeScreenPreview() {
    EnjoydjappTheme(false, false) {
        ChangePhoneRequestCodeScreen()
    }
}
