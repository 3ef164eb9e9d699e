/*
 * Fixed tag strings that name the player screen and its expand, follow and episode-button
 * elements.
 */
package com.quadador.enjoydj.ui.feature.player

object PlayerTags {
    const val Screen = "player_screen"
    const val Expand = "player_expand"
    const val Follow = "player_follow"
    const val EpisodeButton = "player_episode_button"
}
