/*
 * Stores a single composable lambda that renders DetailIntroScreen with no arguments, so the same
 * instance can be reused.
 */
package com.quadador.enjoydj.ui.feature.detail

import androidx.compose.runtime.Composable

internal object ComposableSingletonsDetailIntroScreenKt {
    internal val detailIntroScreen: @Composable () -> Unit = {
        DetailIntroScreen()
    }
}
