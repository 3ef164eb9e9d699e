/*
 * Immutable row model for one related item: text, an optional cover and an optional badge with its
 * own colours, white badge text by default.
 */
package com.quadador.enjoydj.sdk

import android.graphics.Color

internal data class PlayerRelatedItem(
    val title: String,
    val subtitle: String,
    val coverUrl: String?,
    val badgeText: String?,
    val badgeColors: List<Int> = emptyList(),
    val badgeTextColor: Int = Color.WHITE
)
