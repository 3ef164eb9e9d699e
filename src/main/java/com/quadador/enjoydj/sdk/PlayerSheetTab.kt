package com.quadador.enjoydj.sdk

/**
 * File-private, so it cannot be swapped with SheetTab even though the constants match.
 */
private enum class PlayerSheetTab {
    INTRO,
    EPISODES
}
