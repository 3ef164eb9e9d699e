/*
 * Holds the test tag placed on the minor mode dialog's root overlay.
 */
package com.quadador.enjoydj.ui.feature.mine.minor

internal object MinorModeDialogTags {
    const val Screen = "minor_mode_dialog_screen"
}
