package com.quadador.enjoydj.ui.feature.rank

/**
 * 排行项 UI 数据。
 */
data class RankDramaItem(
    val rank: Int,
    val dramaId: Long,
    val title: String,
    val tags: List<String>,
    val description: String,
    val hotCount: String,
    val posterUrl: String?,
)
