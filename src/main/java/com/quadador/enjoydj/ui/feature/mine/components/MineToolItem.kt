/*
 * Holds one tool entry: its drawable resource, display label and UI test tag.
 */
package com.quadador.enjoydj.ui.feature.mine.components

data class MineToolItem(
    val iconRes: Int,
    val label: String,
    val testTag: String,
)
