/*
 * Test tag constants for the minor mode info screen and its action.
 */
package com.quadador.enjoydj.ui.feature.mine.minor

internal object MinorModeInfoTags {
    const val Screen = "minor_mode_info_screen"
    const val Action = "minor_mode_info_action"
}
