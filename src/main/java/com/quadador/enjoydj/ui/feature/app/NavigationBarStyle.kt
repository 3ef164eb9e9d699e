/*
 * Pairs a navigation bar background color with whether its icons are dark.
 */
package com.quadador.enjoydj.ui.feature.app

import androidx.compose.ui.graphics.Color

internal data class NavigationBarStyle(
    val backgroundColor: Color,
    val darkIcons: Boolean,
)
