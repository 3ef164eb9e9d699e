/*
 * Draws the leave-or-stay prompt in Compose: a full-screen scrim with a white card at the bottom
 * whose top corners are rounded. Two texts explain the prompt; the blue "残忍离开" text calls onLeave
 * and the full-width pill calls onStay. The composable holds no state of its own, so showing and
 * hiding it is up to the caller.
 */
package com.quadador.enjoydj.ui.feature.app

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quadador.enjoydj.ui.common.BluePillButton

/**
 * Retention prompt shown on Back from a tab root: a bottom card over a scrim, laid out like
 * DialogCard. The pill keeps the user here; the blue text leaves.
 */
@Composable
fun UninstallRetentionDialog(
    onStay: () -> Unit,
    onLeave: () -> Unit,
) {
    // The scrim is black at alpha 0x99, about 60% opaque; it has no click handler, so tapping
    // outside the card does nothing.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0x99000000))
            .testTag("uninstall_retention_dialog"),
    ) {
        // Aligned to the bottom centre and filling the width, with 15dp horizontal padding inside
        // the card.
        Column(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .clip(RoundedCornerShape(topStart = 15.dp, topEnd = 15.dp))
                .background(Color.White)
                .padding(horizontal = 15.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = "确定要离开吗？",
                color = Color(0xFF262A2C),
                fontSize = 20.sp,
                modifier = Modifier.padding(top = 30.dp),
            )
            Text(
                text = "还有好剧在等你，再看一集吧",
                color = Color(0xFF262A2C),
                fontSize = 14.sp,
                modifier = Modifier.padding(top = 20.dp),
            )
            // The leave action is plain clickable text placed above the pill, 48dp below the
            // message.
            Text(
                text = "残忍离开",
                color = Color(0xFF15B5FF),
                fontSize = 16.sp,
                modifier = Modifier
                    .padding(top = 48.dp)
                    .clickable(onClick = onLeave),
            )
            // The stay action fills the width and closes the card with 30dp above and below.
            BluePillButton(
                text = "继续看剧",
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 30.dp, bottom = 30.dp),
                onClick = onStay,
            )
        }
    }
}
