/*
 * Holds fixed Compose content for an unlock prompt: two button labels built on a RowScope
 * receiver, plus a title and a message, all in Chinese text.
 */
package com.quadador.enjoydj.ui.feature.player

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

internal object ComposableSingletonsPlayerScreenKt {
    /**
     * This label is larger and bold so that it stands out against the plain cancel label.
     */
    val unlockLabel: @Composable RowScope.() -> Unit = {
        Text(text = "去解锁", fontSize = 21.sp, fontWeight = FontWeight.Bold)
    }

    val cancelLabel: @Composable RowScope.() -> Unit = {
        Text(text = "取消")
    }

    val unlockEpisodesTitle: @Composable () -> Unit = {
        Text(text = "解锁后续剧集")
    }

    val unlockMessage: @Composable () -> Unit = {
        Text(
            text =
                "当前剧集需要解锁后继续观看。确认后将进入解锁流程，取消则返回短剧广场。",
        )
    }
}
