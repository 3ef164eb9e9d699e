/*
 * Enumerates the badge states that poster and history models carry; both models default to None.
 */
package com.quadador.enjoydj.ui.common

enum class PosterBadge {
    None,
    Hot,
    New,
}
