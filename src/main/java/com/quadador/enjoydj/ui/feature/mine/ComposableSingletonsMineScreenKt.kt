/*
 * Holds one stored composable lambda that shows MineScreen with defaults.
 */
package com.quadador.enjoydj.ui.feature.mine

import androidx.compose.runtime.Composable

object ComposableSingletonsMineScreenKt {
    internal val defaultMineScreen: @Composable () -> Unit = {
        MineScreen()
    }

}
