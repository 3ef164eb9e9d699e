/*
 * Test-tag strings for the on-state play settings screen and its switch.
 */
package com.quadador.enjoydj.ui.feature.mine.settings

object PlaySettingsOnTags {
    const val Screen = "play_settings_on_screen"
    const val Switch = "play_settings_on_switch"
}
