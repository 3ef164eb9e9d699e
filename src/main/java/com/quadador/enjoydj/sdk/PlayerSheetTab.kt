package com.quadador.enjoydj.sdk

/**
 * The player sheet's tabs; kept apart from SheetTab even though the constants match.
 */
internal enum class PlayerSheetTab {
    INTRO,
    EPISODES
}
