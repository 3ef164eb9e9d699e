/*
 * Test-tag strings for the off-state play settings screen and its switch.
 */
package com.quadador.enjoydj.ui.feature.mine.settings

object PlaySettingsOffTags {
    const val Screen = "play_settings_off_screen"
    const val Switch = "play_settings_off_switch"
}
