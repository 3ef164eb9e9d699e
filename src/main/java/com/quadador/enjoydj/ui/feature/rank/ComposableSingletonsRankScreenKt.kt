package com.quadador.enjoydj.ui.feature.rank

import androidx.compose.runtime.Composable

/**
 * 使用全部默认参数的排行榜屏幕内容。
 */
internal val rankScreenDefaultContent: @Composable () -> Unit = { RankScreen() }
