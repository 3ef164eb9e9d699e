/*
 * Pairs a display title with an Int resource id; MineConstants passes drawable ids here.
 */
package com.quadador.enjoydj.ui.feature.mine

data class MineActionItem(
    public val title: String,
    public val iconRes: Int,
)
