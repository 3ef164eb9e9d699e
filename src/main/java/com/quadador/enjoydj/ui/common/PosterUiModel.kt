/*
 * Describes one poster card; badge, footer and imageUrl are optional and default to None or null.
 */
package com.quadador.enjoydj.ui.common

data class PosterUiModel(
    val title: String,
    val subtitle: String,
    val imageRes: Int,
    val badge: PosterBadge = PosterBadge.None,
    val footer: String? = null,
    val imageUrl: String? = null,
)
