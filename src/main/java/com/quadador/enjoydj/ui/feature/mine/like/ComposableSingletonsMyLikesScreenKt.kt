package com.quadador.enjoydj.ui.feature.mine.like

import androidx.compose.runtime.Composable

/**
 * Shared composable lambda that shows [MyLikesScreen] with its default arguments.
 */
internal val MyLikesScreenLambda: @Composable () -> Unit = {
    MyLikesScreen()
}
