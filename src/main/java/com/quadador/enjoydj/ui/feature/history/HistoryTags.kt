/*
 * String constants grouped under HistoryTags for history screen elements.
 */
package com.quadador.enjoydj.ui.feature.history

object HistoryTags {
    const val Screen = "history_screen"

    const val Manage = "history_manage"

    const val ContinueWatch = "history_continue_watch_0"
}
