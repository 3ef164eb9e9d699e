/*
 * Fixed string identifiers for the SMS login screen's root, agreement and primary button.
 */
package com.quadador.enjoydj.ui.feature.login

object SmsLoginTags {
    public const val Screen: String = "sms_login_screen"
    public const val Agreement: String = "sms_login_agreement"
    public const val PrimaryButton: String = "sms_login_primary_button"
}
