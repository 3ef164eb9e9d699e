/*
 * Scales design sizes to the screen: rememberPhoneScale divides the screen width by a 412dp base,
 * and the scaled extensions multiply Dp and sp values by that factor.
 */
package com.quadador.enjoydj.ui.common

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.TextUnitType
import androidx.compose.ui.unit.sp

/** 设计稿基准宽度（dp）。 */
private const val BaseDesignWidthDp = 412f

/**
 * 根据屏幕宽度返回元素缩放比例（1.0 = 412dp 基准），用于 padding、字号、组件宽高等按比例适配。
 * 结果不超过 [maxScale]。
 */
@Composable
fun rememberPhoneScale(maxScale: Float = 1f): Float {
    val config = LocalConfiguration.current
    val widthDp = config.screenWidthDp
    // Recomputed only when width or maxScale changes; for example, 360dp gives about 0.87, while
    // 480dp is capped to 1.0 by the default.
    return remember(widthDp, maxScale) {
        (widthDp / BaseDesignWidthDp).coerceAtMost(maxScale)
    }
}

/** 将 sp 单位的 TextUnit 按比例缩放，其他单位原样返回。 */
fun TextUnit.scaled(scale: Float): TextUnit =
    if (type == TextUnitType.Sp) (this.value * scale).sp else this

fun Dp.scaled(scale: Float): Dp = this * scale
