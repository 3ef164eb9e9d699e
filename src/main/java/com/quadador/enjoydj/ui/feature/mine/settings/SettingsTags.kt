/*
 * Holds fixed tag strings for the settings screen and its logout button.
 */
package com.quadador.enjoydj.ui.feature.mine.settings

object SettingsTags {
    const val Screen = "settings_screen"
    const val LogoutButton = "settings_logout_button"
}
