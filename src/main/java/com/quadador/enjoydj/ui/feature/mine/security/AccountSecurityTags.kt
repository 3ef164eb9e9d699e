/*
 * Constant test-tag strings that AccountSecurityScreen attaches to its root and two rows.
 */
package com.quadador.enjoydj.ui.feature.mine.security

object AccountSecurityTags {
    const val Screen = "account_security_screen"
    const val PhoneRow = "account_security_phone_row"
    const val DeleteAccountRow = "account_security_delete_row"
}
