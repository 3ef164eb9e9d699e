/*
 * Keeps composable lambdas for the history screen as vals, so the same instances are reused rather
 * than rebuilt: the title, prompt and confirm and cancel labels for clearing playback history, a
 * browse button label, and a HistoryScreen given no items.
 */
package com.quadador.enjoydj.ui.feature.history

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object ComposableSingletonsHistoryScreenKt {
    internal val clearHistoryPromptText: @Composable () -> Unit = {
        Text(text = "是否清空播放历史？")
    }
    /**
     * The RowScope receiver, shared by the cancel and browse labels, lets these lambdas fill
     * Row-scoped content slots such as a Material3 button's content.
     */
    internal val confirmButtonText: @Composable RowScope.() -> Unit = {
        Text(text = "确定")
    }
    internal val cancelButtonText: @Composable RowScope.() -> Unit = {
        Text(text = "取消")
    }
    internal val clearHistoryTitleText: @Composable () -> Unit = {
        Text(
            "清空播放历史"
        )
    }
    /**
     * Passes an empty historyItems list, so the empty state is shown.
     */
    internal val emptyHistoryScreenContent: @Composable () -> Unit = {
        HistoryScreen(
            historyItems = emptyList()
        )
    }
    internal val browseButtonText: @Composable RowScope.() -> Unit = {
        Text(
            "去浏览"
        )
    }
}
