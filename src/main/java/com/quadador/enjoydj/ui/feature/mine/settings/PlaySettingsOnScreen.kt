/*
 * Renders a white, full-screen play-settings page with a top bar and one toggle row for muting
 * when the app starts. PlaySettingsOnScreen wraps PlaySettingsSheet and sets its test tags. The
 * sheet holds no state: it draws the switch from the checked flag and reports taps through
 * callbacks. The caller must therefore flip checked itself for the switch to move. Closing goes
 * through the top bar's back action.
 */
package com.quadador.enjoydj.ui.feature.mine.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.quadador.enjoydj.ui.common.SectionGap
import com.quadador.enjoydj.ui.common.SimpleTopBar
import com.quadador.enjoydj.ui.theme.EnjoydjappTheme

/**
 * Every parameter has a default, so the screen can be called with no arguments, as the preview
 * does; checked then shows the switch on.
 */
@Composable
fun PlaySettingsOnScreen(
    checked: Boolean = true,
    onCloseClick: () -> Unit = {},
    onSwitchClick: () -> Unit = {}
) {
    // Fixed tags on the root and on the switch let UI tests find both without relying on text.
    PlaySettingsSheet(
        checked = checked,
        modifier = Modifier.testTag(PlaySettingsOnTags.Screen),
        switchTag = PlaySettingsOnTags.Switch,
        onCloseClick = onCloseClick,
        onSwitchClick = onSwitchClick
    )
}

/**
 * switchTag has no default, so each caller must give the tappable track a tag.
 */
@Composable
fun PlaySettingsSheet(
    checked: Boolean,
    modifier: Modifier = Modifier,
    switchTag: String,
    onCloseClick: () -> Unit = {},
    onSwitchClick: () -> Unit = {}
) {
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(Color.White),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        SimpleTopBar(
            title = PlaySettingsTitle,
            onBackClick = onCloseClick
        )

        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            SectionGap()

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp, vertical = 20.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = AutoMuteText,
                    color = Color.Black,
                    fontSize = 14.sp
                )
                // The weighted spacer takes all leftover width, pushing the switch to the row's
                // end.
                Spacer(modifier = Modifier.weight(1f))
                // The track is 34 by 18 dp with 1 dp padding, leaving a 32 by 16 dp inner area.
                // The clip comes before background and clickable so the color and the tap ripple
                // both follow the rounded shape.
                Row(
                    modifier = Modifier
                        .width(34.dp)
                        .height(18.dp)
                        .clip(RoundedCornerShape(9.dp))
                        .background(if (checked) Color(0xFF15B5FF) else Color(0xFFE6EBF7))
                        .clickable(onClick = onSwitchClick)
                        .testTag(switchTag)
                        .padding(horizontal = 1.dp, vertical = 1.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The thumb is a 16 dp circle. When checked, a 16 dp start padding puts it
                    // flush right, since 16 + 16 = 32 dp of inner width; unchecked, it sits at the
                    // left.
                    Box(
                        modifier = Modifier
                            .padding(start = if (checked) 16.dp else 0.dp)
                            .size(16.dp)
                            .clip(CircleShape)
                            .background(Color.White)
                    )
                }
            }

            SectionGap()
        }
    }
}

private const val PlaySettingsTitle = "播放设置"
private const val AutoMuteText = "开启App时默认静音"

@Preview
@Composable
private fun PlaySettingsOnScreenPreview() {
    EnjoydjappTheme(false, false) {
        // The preview shows the default checked state.
        PlaySettingsOnScreen()
    }
}
