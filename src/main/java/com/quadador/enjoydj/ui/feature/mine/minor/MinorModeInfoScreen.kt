/*
 * Renders a full-screen minor-mode information page with a close glyph at the top right, an image
 * header, a title, a scrollable list of numbered rule paragraphs and a pill button at the bottom.
 * The composable holds no state of its own: the caller says whether the mode is on and handles
 * both clicks. One phone scale value is read once and passed through every dp and sp size so the
 * layout keeps its proportions. Test tags mark the root and the action button.
 */
package com.quadador.enjoydj.ui.feature.mine.minor

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.quadador.enjoydj.R
import com.quadador.enjoydj.ui.common.BluePillButton
import com.quadador.enjoydj.ui.common.rememberPhoneScale
import com.quadador.enjoydj.ui.common.scaled
import com.quadador.enjoydj.ui.theme.EnjoydjappTheme

@Composable
fun MinorModeInfoScreen(
    isMinorModeEnabled: Boolean = false,
    onCloseClick: () -> Unit = {},
    onEnableClick: () -> Unit = {},
) {
    // Read once here and passed down to UmbrellaHeader, so the header and the body use the same
    // scale factor.
    val scale = rememberPhoneScale()

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.verticalGradient(
                    colors = listOf(
                        Color(0xFFEAF8FD),
                        Color.White,
                    ),
                ),
            )
            .testTag(MinorModeInfoTags.Screen),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // A plain text glyph made clickable serves as the close button, and align(End) pushes it
        // to the right edge of the centred column.
        Text(
            text = "×",
            modifier = Modifier
                .align(Alignment.End)
                .padding(top = 20.dp.scaled(scale), end = 20.dp.scaled(scale))
                .clickable(onClick = onCloseClick),
            color = Color.Black,
            fontSize = 20.sp.scaled(scale),
        )

        UmbrellaHeader(scale = scale)

        Text(
            text = "未成年模式",
            color = Color(0xFF262A2C),
            fontSize = 20.sp.scaled(scale),
            fontWeight = FontWeight.Medium,
        )

        // weight(1f) gives this column whatever height is left after the header, title and button,
        // so only the paragraphs scroll while the button stays pinned at the bottom.
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = 20.dp.scaled(scale), vertical = 28.dp.scaled(scale))
                .verticalScroll(rememberScrollState()),
        ) {
            minorParagraphs.forEach { text ->
                Text(
                    text = text,
                    modifier = Modifier.padding(bottom = 18.dp.scaled(scale)),
                    color = Color(0xFF262A2C),
                    fontSize = 14.sp.scaled(scale),
                    lineHeight = 28.sp.scaled(scale),
                )
            }
        }

        // The label follows isMinorModeEnabled, but both labels call the same onEnableClick, so
        // the caller decides whether a tap turns the mode on or off.
        BluePillButton(
            text = if (isMinorModeEnabled) "关闭未成年模式" else "开启未成年模式",
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 22.dp.scaled(scale), vertical = 28.dp.scaled(scale))
                .testTag(MinorModeInfoTags.Action),
            onClick = onEnableClick,
        )
    }
}

@Composable
private fun UmbrellaHeader(scale: Float) {
    Column(
        modifier = Modifier,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The spacers above and below the image give it fixed, scaled gaps from the close glyph
        // and from the title.
        Spacer(modifier = Modifier.height(8.dp.scaled(scale)))
        Column(
            modifier = Modifier,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Image(
                painter = painterResource(R.drawable.minor_1),
                contentDescription = "",
                modifier = Modifier,
            )
        }
        Spacer(modifier = Modifier.height(12.dp.scaled(scale)))
    }
}

/**
 * Being top-level and private, the list is built once rather than on each recomposition, and each
 * entry becomes one paragraph in list order.
 */
private val minorParagraphs = listOf(
    "1. 开启未成年模式后，平台会对部分内容和功能进行限制，以减少不适宜接触的风险。",
    "2. 未成年模式可由监护人主动开启，后续如需关闭，需通过密码验证。",
    "3. 为保障使用体验，请妥善保管监护密码，避免被他人获取后隐私或状态被篡改。",
    "4. 本模式旨在协助监护人进行内容管理，请结合实际情况谨慎设置。",
)

@Preview(showBackground = true)
@Composable
private fun MinorModeInfoScreenPreview() {
    // A fixed light theme without dynamic colour keeps the preview independent of device settings,
    // and the default arguments leave the mode off and both clicks as no-ops.
    EnjoydjappTheme(darkTheme = false, dynamicColor = false) {
        MinorModeInfoScreen()
    }
}
