/*
 * Constant tag strings for the welcome policy dialog, the permission dialog, and their accept and
 * decline buttons.
 */
package com.quadador.enjoydj.ui.feature.welcome

object WelcomePolicyDialogTags {
    const val Dialog = "welcome_policy_dialog"
    const val PermissionDialog = "welcome_permission_dialog"
    const val Accept = "welcome_policy_accept"
    const val Decline = "welcome_policy_decline"
}
