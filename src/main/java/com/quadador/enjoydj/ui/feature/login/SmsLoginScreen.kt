/*
 * Builds the SMS login screen in Compose: a gradient column with a back bar, a greeting, two
 * rounded pills, a login button and an agreement row. SmsLoginScreen owns one piece of state, the
 * agreement flag, which drives both the agreement row's checked state and whether the login button
 * is enabled. LoginPill is a private helper that draws each pill; it only shows fixed text and,
 * optionally, a tappable label at its right edge. Back, request-code and login actions are not
 * handled here and go straight to the caller's callbacks. Every size goes through scaled with the
 * single factor from rememberPhoneScale.
 */
package com.quadador.enjoydj.ui.feature.login

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.quadador.enjoydj.ui.common.AgreementRow
import com.quadador.enjoydj.ui.common.BluePillButton
import com.quadador.enjoydj.ui.common.SimpleTopBar
import com.quadador.enjoydj.ui.common.rememberPhoneScale
import com.quadador.enjoydj.ui.common.scaled
import com.quadador.enjoydj.ui.theme.EnjoydjappTheme

/**
 * Each callback defaults to an empty lambda, so the screen can be shown with no arguments, as the
 * preview does, and simply does nothing on tap.
 */
@Composable
fun SmsLoginScreen(
    onBackClick: () -> Unit = {},
    onRequestCodeClick: () -> Unit = {},
    onPrimaryClick: () -> Unit = {},
) {
    val scale = rememberPhoneScale()
    // The flag starts as true, so the login button is enabled on first display; remember keeps the
    // value across recompositions only.
    var isAgreementChecked by remember { mutableStateOf(true) }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.linearGradient(
                    listOf(Color(0xFFCBE9FF), Color(0xFFF5F7FF)),
                ),
            )
            .testTag(SmsLoginTags.Screen),
    ) {
        // The title is empty, so the bar only shows navigation; its back action is forwarded
        // unchanged to onBackClick.
        SimpleTopBar(
            title = "",
            modifier = Modifier.background(Color.Transparent),
            onBackClick = onBackClick,
        )

        // This padding applies to every child below, so the pills and the button line up on the
        // same side margins.
        Column(modifier = Modifier.padding(horizontal = 26.dp.scaled(scale))) {
            Text(
                text = HiText,
                modifier = Modifier.padding(top = 49.dp.scaled(scale)),
                color = Color.Black,
                fontSize = 28.sp.scaled(scale),
            )

            Text(
                text = WelcomeText,
                modifier = Modifier.padding(top = 4.dp.scaled(scale)),
                color = Color.Black,
                fontSize = 22.sp.scaled(scale),
                fontWeight = FontWeight.Medium,
            )

            // No rightText is passed, so this pill shows only its greyed hint with no trailing
            // label.
            LoginPill(
                text = PhoneHintText,
                hint = true,
                scale = scale,
                modifier = Modifier.padding(top = 76.dp.scaled(scale)),
            )

            // This pill adds the trailing red label, and tapping only that label calls
            // onRequestCodeClick.
            LoginPill(
                text = CodeHintText,
                hint = true,
                scale = scale,
                modifier = Modifier.padding(top = 15.dp.scaled(scale)),
                rightText = GetCodeText,
                onRightClick = onRequestCodeClick,
            )

            // Unchecking the agreement disables this button, so onPrimaryClick can only fire while
            // the flag is true.
            BluePillButton(
                text = LoginText,
                enabled = isAgreementChecked,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 70.dp.scaled(scale))
                    .testTag(SmsLoginTags.PrimaryButton),
                onClick = onPrimaryClick,
            )

            // The handler flips the stored flag, so every callback toggles the checkbox and the
            // button's enabled state together.
            AgreementRow(
                checked = isAgreementChecked,
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(top = 40.dp.scaled(scale))
                    .testTag(SmsLoginTags.Agreement),
                onToggle = { isAgreementChecked = !isAgreementChecked },
            )
        }
    }
}

@Composable
private fun LoginPill(
    text: String,
    hint: Boolean,
    scale: Float,
    modifier: Modifier = Modifier,
    rightText: String? = null,
    onRightClick: () -> Unit = {},
) {
    // clip comes before background in the modifier chain below, so the semi-transparent white fill
    // follows the rounded corners.
    val shape = RoundedCornerShape(29.dp.scaled(scale))
    // Hint text is drawn greyed out
    val textColor = if (hint) Color(0xFFB6BED3) else Color.Black

    Row(
        modifier = modifier
            .fillMaxWidth()
            .clip(shape)
            .background(Color.White.copy(alpha = 0.52f))
            .padding(horizontal = 26.dp.scaled(scale), vertical = 16.dp.scaled(scale)),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = text,
            color = textColor,
            fontSize = 18.sp.scaled(scale),
        )
        // This weighted Box takes all leftover width in the Row and pushes any right label to the
        // far edge; with no label it just fills empty space.
        Box(modifier = Modifier.weight(1f))
        // The label is drawn only when rightText is non-null, so onRightClick cannot fire
        // otherwise.
        if (rightText != null) {
            Text(
                text = rightText,
                color = Color(0xFFFD2C22),
                fontSize = 18.sp.scaled(scale),
                modifier = Modifier.clickable(onClick = onRightClick),
            )
        }
    }
}

/**
 * The preview uses all default callbacks, so taps in it have no effect.
 */
@Preview(showBackground = true)
@Composable
private fun SmsLoginScreenPreview() {
    EnjoydjappTheme(false, false) {
        SmsLoginScreen()
    }
}

/**
 * The screen text is kept as file-private constants and used only by the composables above.
 */
private const val HiText = "Hi，"
private const val WelcomeText = "欢迎来到免费短剧"
private const val PhoneHintText = "请输入新手机号"
private const val CodeHintText = "请输入短信验证码"
private const val GetCodeText = "获取短信验证码"
private const val LoginText = "本机号码一键登录"
