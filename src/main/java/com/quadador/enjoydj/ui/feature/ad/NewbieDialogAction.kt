/*
 * Names the two actions a newbie dialog can report: closing or claiming.
 */
package com.quadador.enjoydj.ui.feature.ad

internal enum class NewbieDialogAction {
    Close,
    Claim,
}
