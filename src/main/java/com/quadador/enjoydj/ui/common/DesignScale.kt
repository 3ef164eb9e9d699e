/*
 * Renders content directly, applying no width-based scale or wrapping provider.
 */
package com.quadador.enjoydj.ui.common

import androidx.compose.runtime.Composable

/**
 * 设计尺寸与字体统一按系统缩放显示，直接渲染内容，不按屏幕宽度乘缩放值。
 */
@Composable
fun ProvideDesignScale(content: @Composable () -> Unit) {
    content()
}
