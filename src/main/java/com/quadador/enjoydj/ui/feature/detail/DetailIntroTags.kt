/*
 * Constant string identifiers for the detail intro screen, its follow control and its episodes
 * tab.
 */
package com.quadador.enjoydj.ui.feature.detail

object DetailIntroTags {
    const val Screen = "detail_intro_screen"
    const val Follow = "detail_intro_follow"
    const val EpisodesTab = "detail_intro_episodes_tab"
}
