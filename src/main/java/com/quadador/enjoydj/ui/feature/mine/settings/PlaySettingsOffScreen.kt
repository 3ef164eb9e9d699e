/*
 * Wraps the shared PlaySettingsSheet with the off-variant test tags and passes the checked state
 * and both callbacks through unchanged. Every parameter has a default, so the preview can call it
 * with no arguments.
 */
package com.quadador.enjoydj.ui.feature.mine.settings

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.tooling.preview.Preview

import com.quadador.enjoydj.ui.theme.EnjoydjappTheme

@Composable
fun PlaySettingsOffScreen(
    checked: Boolean = false,
    onCloseClick: () -> Unit = {},
    onSwitchClick: () -> Unit = {},
) {
    // The screen tag goes on the sheet's modifier, while the switch tag is passed on its own so
    // tests can find that node separately.
    PlaySettingsSheet(
        checked = checked,
        modifier = Modifier.testTag(PlaySettingsOffTags.Screen),
        switchTag = PlaySettingsOffTags.Switch,
        onCloseClick = onCloseClick,
        onSwitchClick = onSwitchClick,
    )
}

@Preview(showBackground = true, backgroundColor = 0xFFFFFFFF, showSystemUi = true)
@Composable
private fun PlaySettingsOffScreenPreview() {
    EnjoydjappTheme(false, false) {
        PlaySettingsOffScreen()
    }
}
