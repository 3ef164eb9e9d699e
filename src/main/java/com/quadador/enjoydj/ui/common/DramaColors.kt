/*
 * Shared ARGB color constants: accent start and end blues, purple, dark and light surface shades,
 * tab blue and badge colors.
 */
package com.quadador.enjoydj.ui.common

import androidx.compose.ui.graphics.Color

/**
 * 短剧模块常用颜色。
 */
object DramaColors {
    val AccentStart = Color(0xFF15B5FF)
    val AccentEnd = Color(0xFF1553FF)
    val AccentPurple = Color(0xFF8317FE)

    val DarkBackground = Color(0xFF15191B)
    val DarkCard = Color(0xFF262A2C)
    val LightDivider = Color(0xFFF0F0F0)
    val LightBody = Color(0xFF262A2C)
    /**
     * An alpha of 0x4D gives about 30% opacity over whatever lies beneath.
     */
    val LightChip = Color(0x4DAFCBD8)
    val LightChipSelected = Color(0x1A15B5FF)

    val TabBlue = Color(0xFF15B5FF)

    val BadgePinkStart = Color(0xFFF00FD9)
    val BadgePinkEnd = Color(0xFFF10D32)
    val BadgeGreenEnd = Color(0xFF15FF63)
}
