/*
 * Holds the text, drawable and styling flags for one watch-history row.
 */
package com.quadador.enjoydj.ui.common

data class HistoryItemUiModel(
    val title: String,
    val progress: String,
    val imageRes: Int,
    val blueAction: Boolean,
    val badge: PosterBadge = PosterBadge.None,
)
