package com.quadador.enjoydj.sdk

/**
 * The discover sheet's tabs; kept apart from PlayerSheetTab even though the constants match.
 */
internal enum class SheetTab {
    INTRO,
    EPISODES
}
