package com.quadador.enjoydj.ui.feature.mine.settings

/**
 * 第三方信息收集条目
 */
internal data class ThirdPartyInfoItem(
    val title: String,
    val scene: String,
    val description: String
)
