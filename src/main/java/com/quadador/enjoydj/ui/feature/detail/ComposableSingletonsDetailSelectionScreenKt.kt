/*
 * Holds one stored composable lambda that shows DetailSelectionScreen, called with no arguments,
 * so the same instance can be reused.
 */
package com.quadador.enjoydj.ui.feature.detail

import androidx.compose.runtime.Composable

internal object ComposableSingletonsDetailSelectionScreenKt {
    internal val detailSelectionScreen: @Composable () -> Unit = {
        DetailSelectionScreen()
    }
}
