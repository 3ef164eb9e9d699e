/*
 * Test tag constants for the set-password dialog root and its next control.
 */
package com.quadador.enjoydj.ui.feature.mine.minor

internal object SetPasswordDialogTags {
    const val Screen = "set_password_dialog_screen"
    const val Next = "set_password_dialog_next"
}
