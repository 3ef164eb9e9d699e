package com.quadador.enjoydj.sdk

/**
 * File-private, so it cannot be swapped with PlayerSheetTab even though the constants match.
 */
private enum class SheetTab {
    INTRO,
    EPISODES
}
