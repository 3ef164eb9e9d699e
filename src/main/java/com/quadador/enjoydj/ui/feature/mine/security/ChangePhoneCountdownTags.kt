/*
 * Holds the test tag string for the change-phone countdown screen.
 */
package com.quadador.enjoydj.ui.feature.mine.security

object ChangePhoneCountdownTags {
    const val Screen = "change_phone_countdown_screen"
}
