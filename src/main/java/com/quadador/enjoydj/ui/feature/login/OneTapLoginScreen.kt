/*
 * Builds a Compose login screen on a gradient background: a top bar with back navigation, greeting
 * texts, a phone number, a login button gated by an agreement checkbox, and a bottom icon that
 * switches to another login mode. The only local state is `agreed`. It starts false, the agreement
 * row flips it, and the login button's `enabled` flag reads it. All three user actions go to
 * caller callbacks that default to no-ops. Every size and font size goes through `scaled` with one
 * `phoneScale` value obtained at the top.
 */
package com.quadador.enjoydj.ui.feature.login

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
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

private const val HiOneTapText = "Hi\uff0c"
private const val OneTapLoginText = "\u672c\u673a\u53f7\u7801\u4e00\u952e\u767b\u5f55"
private const val OneTapWelcomeText = "\u6b22\u8fce\u6765\u5230\u514d\u8d39\u77ed\u5267"
private const val SmsLoginModeText = "\u624b\u673a\u9a8c\u8bc1\u7801\u767b\u5f55"

@Composable
fun OneTapLoginScreen(
    onBackClick: () -> Unit = {},
    onLoginClick: () -> Unit = {},
    onSwitchLoginClick: () -> Unit = {},
) {
    // This one value is fed to every `scaled` call here and to `PhoneLoginIcon`'s `scale`
    // parameter, so all dimensions share the same factor.
    val phoneScale = rememberPhoneScale()
    // Starting at false means the login button is disabled on first display. `remember` keeps the
    // value across recompositions but not once the screen leaves composition, so re-entering
    // starts unchecked again.
    var agreed by remember { mutableStateOf(false) }

    // Stacks three children vertically: the top bar, a weighted content column and a bottom
    // switch-login column. The test tag lets UI tests locate the screen root.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.linearGradient(
                    colors = listOf(Color(0xFFCBE9FF), Color(0xFFF5F7FF)),
                ),
            )
            .testTag(OneTapLoginTags.Screen),
    ) {
        SimpleTopBar(
            title = "",
            modifier = Modifier.background(Color.Transparent),
            onBackClick = onBackClick,
        )

        // `weight(1f)` gives this column all height left over after the top bar and the bottom
        // column, which pushes the switch-login block to the screen's bottom edge.
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = 26.dp.scaled(phoneScale)),
        ) {
            Text(
                text = HiOneTapText,
                color = Color.Black,
                fontSize = 28.sp.scaled(phoneScale),
                modifier = Modifier.padding(top = 49.dp.scaled(phoneScale)),
            )
            Text(
                text = OneTapWelcomeText,
                color = Color.Black,
                fontSize = 22.sp.scaled(phoneScale),
                fontWeight = FontWeight.Medium,
                modifier = Modifier.padding(top = 4.dp.scaled(phoneScale)),
            )
            // Unlike the texts above, which stay at the padded start edge, this line is centred,
            // and its 118 dp top padding puts a large gap before it.
            Text(
                text = "130****0000",
                color = Color.Black,
                fontSize = 28.sp.scaled(phoneScale),
                fontWeight = FontWeight.SemiBold,
                modifier = Modifier
                    .padding(top = 118.dp.scaled(phoneScale))
                    .align(Alignment.CenterHorizontally),
            )
            // Draws a translucent track behind the button. Before scaling, the 29 dp corner radius
            // is half the 58 dp height, so the ends are fully rounded. The colour's 0x33 alpha
            // gives roughly 20% opacity.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 32.dp.scaled(phoneScale))
                    .height(58.dp.scaled(phoneScale))
                    .clip(RoundedCornerShape(29.dp.scaled(phoneScale)))
                    .background(Color(0x3315B5FF)),
                contentAlignment = Alignment.Center,
            ) {
                // `enabled` follows `agreed`, so it changes whenever the agreement row toggles.
                // The click is passed to `onLoginClick` unchanged.
                BluePillButton(
                    text = OneTapLoginText,
                    enabled = agreed,
                    onClick = onLoginClick,
                    modifier = Modifier
                        .fillMaxWidth()
                        .testTag(OneTapLoginTags.LoginButton),
                )
            }

            // The callback flips the current state, so each call inverts agreed.
            AgreementRow(
                checked = agreed,
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(top = 39.dp.scaled(phoneScale))
                    .testTag(OneTapLoginTags.Agreement),
                onToggle = { agreed = !agreed },
            )
        }

        // The test tag covers the whole column, but only the icon gets a click handler, so tapping
        // the text label below it does not call `onSwitchLoginClick`.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 56.dp.scaled(phoneScale))
                .testTag(OneTapLoginTags.SwitchLogin),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(12.dp.scaled(phoneScale)),
        ) {
            PhoneLoginIcon(
                modifier = Modifier.clickable(onClick = onSwitchLoginClick),
                scale = phoneScale,
            )
            Text(
                text = SmsLoginModeText,
                color = Color(0xFF9BA4BE),
                fontSize = 14.sp.scaled(phoneScale),
            )
        }
    }
}

// Circular outlined icon with a small handset drawn inside.
@Composable
private fun PhoneLoginIcon(
    scale: Float,
    modifier: Modifier = Modifier,
) {
    // Outer ring: a 48 dp circle with a border. The border width is not passed through `scaled`,
    // so it stays at 1 dp whatever the phone scale.
    Box(
        modifier = modifier
            .size(48.dp.scaled(scale))
            .clip(CircleShape)
            .border(1.dp, Color(0xFFBFD3FB), CircleShape),
        contentAlignment = Alignment.Center,
    ) {
        // Handset body as a 13 by 22 dp rounded rectangle. Its `TopStart` content alignment is
        // overridden for the one child by that child's own `align` call.
        Box(
            modifier = Modifier
                .size(width = 13.dp.scaled(scale), height = 22.dp.scaled(scale))
                .clip(RoundedCornerShape(4.dp.scaled(scale)))
                .background(Color(0xFF232934)),
            contentAlignment = Alignment.TopStart,
        ) {
            // Padding is applied before `size`, so the 3 dp white dot sits 3 dp above the body's
            // bottom edge, with both values scaled.
            Spacer(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(bottom = 3.dp.scaled(scale))
                    .size(3.dp.scaled(scale))
                    .clip(CircleShape)
                    .background(Color.White),
            )
        }
    }
}

/**
 * Fixes light theme and turns off dynamic colour so the preview looks the same on any machine. The
 * screen is shown with its default no-op callbacks.
 */
@Preview(showBackground = true)
@Composable
private fun OneTapLoginScreenPreview() {
    EnjoydjappTheme(darkTheme = false, dynamicColor = false) {
        OneTapLoginScreen()
    }
}
