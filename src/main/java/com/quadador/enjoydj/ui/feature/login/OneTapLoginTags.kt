/*
 * Fixed string identifiers for the one-tap login screen: its root, login button, switch-login
 * control and agreement.
 */
package com.quadador.enjoydj.ui.feature.login

object OneTapLoginTags {
    public const val LoginButton: String = "one_tap_login_button"
    public const val SwitchLogin: String = "one_tap_switch_login"
    public const val Agreement: String = "one_tap_agreement"
    public const val Screen: String = "one_tap_login_screen"
}
