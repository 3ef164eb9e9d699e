/*
 * Holds test tag strings for the request-code screen and its action.
 */
package com.quadador.enjoydj.ui.feature.mine.security

object ChangePhoneRequestCodeTags {
    const val Screen = "change_phone_request_code_screen"
    const val Action = "change_phone_request_code_action"
}
