/*
 * Holds the resolved ad gate and the newbie completion status.
 */
package com.quadador.enjoydj.ui.feature.ad

data class AppOpenAdState(
    val adsEnabled: Boolean,
    val newbieCompleted: Boolean,
)
