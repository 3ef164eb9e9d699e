/*
 * Flat card model that holds the display fields for one drama.
 */
package com.quadador.enjoydj.ui.feature.plaza

internal data class SquareDramaItem(
    val id: Long,
    val title: String,
    val subtitle: String?,
    val posterUrl: String?,
    val episodeText: String,
)
