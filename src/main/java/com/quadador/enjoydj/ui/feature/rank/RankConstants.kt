/*
 * Exposes the rank tabs in RankTab declaration order and maps a rank number to its color.
 */
package com.quadador.enjoydj.ui.feature.rank

import androidx.compose.ui.graphics.Color
import kotlin.enums.EnumEntries

/**
 * 排行榜页面常量
 */
object RankConstants {
    // 排行榜 Tab 排列
    val Tabs: EnumEntries<RankTab> = RankTab.entries

    /**
     * 根据排名返回对应颜色（1-3 名特殊颜色，其余使用默认颜色）
     */
    fun rankColor(rank: Int): Color = when (rank) {
        // Only ranks 1 to 3 get their own colors; zero, negative and larger ranks all share the
        // last one.
        1 -> Color(0xFFE2435F)
        2 -> Color(0xFFEE8633)
        3 -> Color(0xFFEECF33)
        else -> Color(0xFF515256)
    }
}
