/*
 * Draws a full-screen dimmed overlay with a card anchored to the bottom that explains minor mode
 * and offers a confirm action, a secondary action whose label depends on isMinorModeEnabled, and a
 * close glyph in the top-right corner. The composable holds no state: every tap goes straight to a
 * callback, so the caller decides when the dialog shows and what each action does. The close
 * glyph's padding and font size are multiplied by a phone scale factor.
 */
package com.quadador.enjoydj.ui.feature.mine.minor

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quadador.enjoydj.ui.common.DialogCard
import com.quadador.enjoydj.ui.common.rememberPhoneScale
import com.quadador.enjoydj.ui.common.scaled
import com.quadador.enjoydj.ui.theme.EnjoydjappTheme

private const val MinorModeTitle = "\u672a\u6210\u5e74\u6a21\u5f0f"
private const val MinorModeDescription =
    "\u4e3a\u4e86\u5475\u62a4\u672a\u6210\u5e74\u4eba\u5065\u5eb7" +
        "\u6210\u957f\uff0c\u672a\u6210\u5e74\u6a21\u5f0f\u4e0b" +
        "\u90e8\u5206\u529f\u80fd\u6682\u4e0d\u5f00\u653e\uff0c" +
        "\u8bf7\u76d1\u62a4\u4eba\u4e3b\u52a8\u9009\u62e9\u662f" +
        "\u5426\u5f00\u542f\u3002"
private const val MinorModeConfirmText =
    "\u77e5\u9053\u4e86"
private const val CloseText = "\u00d7"

@Composable
internal fun MinorModeDialogScreen(
    isMinorModeEnabled: Boolean = false,
    onDismissClick: () -> Unit = {},
    onOpenMinorModeClick: () -> Unit = {},
    onConfirmClick: () -> Unit = {}
) {
    // The scale is read once per composition and applied only to the close glyph's padding and
    // font size through scaled.
    val scale = rememberPhoneScale()

    // 0x99000000 is black at alpha 0x99 (153/255, about 60%) over the whole screen; the tag lets
    // tests find the dialog root.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0x99000000))
            .testTag(MinorModeDialogTags.Screen)
    ) {
        // The close glyph's TopEnd alignment is measured against this Box, which wraps the
        // full-width card, not against the screen.
        Box(
            modifier = Modifier.align(Alignment.BottomCenter)
        ) {
            // Only the secondary label changes with isMinorModeEnabled; onSecondaryClick is always
            // onOpenMinorModeClick, so the caller must check the current state to decide whether
            // to enable or disable.
            DialogCard(
                modifier = Modifier.fillMaxWidth(),
                title = MinorModeTitle,
                description = MinorModeDescription,
                actionText = MinorModeConfirmText,
                secondaryText = if (isMinorModeEnabled) {
                    "\u5173\u95ed\u672a\u6210\u5e74\u6a21\u5f0f"
                } else {
                    "\u5f00\u542f\u672a\u6210\u5e74\u6a21\u5f0f"
                },
                onActionClick = onConfirmClick,
                onSecondaryClick = onOpenMinorModeClick
            )
            // Declared after DialogCard, so it draws on top of the card and receives taps in that
            // corner first.
            Text(
                text = CloseText,
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(top = 20.dp.scaled(scale), end = 20.dp.scaled(scale))
                    .clickable(onClick = onDismissClick),
                fontSize = 20.sp.scaled(scale),
                color = Color.Black
            )
        }
    }
}

@Preview
@Composable
private fun MinorModeDialogScreenPreview() {
    // The preview uses the default arguments: the disabled label and no-op callbacks.
    EnjoydjappTheme(false, false) {
        MinorModeDialogScreen()
    }
}
