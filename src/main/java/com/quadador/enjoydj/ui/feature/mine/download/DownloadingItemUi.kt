/*
 * Display state for one in-progress download row: title, episode label and progress.
 */
package com.quadador.enjoydj.ui.feature.mine.download

internal data class DownloadingItemUi(
    val title: String,
    val episode: String,
    val progress: Float,
)
