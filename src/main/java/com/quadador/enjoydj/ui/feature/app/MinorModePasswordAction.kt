/*
 * Tells submitMinorModePassword whether to set or to verify the password.
 */
package com.quadador.enjoydj.ui.feature.app

enum class MinorModePasswordAction {
    Enable,
    Disable,
}
