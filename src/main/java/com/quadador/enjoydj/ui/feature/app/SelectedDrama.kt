/*
 * Value for a chosen drama: only id, index and title are required, and every other field defaults
 * to null.
 */
package com.quadador.enjoydj.ui.feature.app

data class SelectedDrama(
    val id: Long,
    val index: Int,
    val title: String,
    val coverUrl: String? = null,
    val description: String? = null,
    val total: Int? = null,
    val type: String? = null,
    val favoriteCount: Int? = null
)
