/*
 * Holds one grid action: a drawable resource id, visible label and test tag.
 */
package com.quadador.enjoydj.ui.feature.mine.components

data class MineActionItem(
    val iconRes: Int,
    val label: String,
    val testTag: String,
)
