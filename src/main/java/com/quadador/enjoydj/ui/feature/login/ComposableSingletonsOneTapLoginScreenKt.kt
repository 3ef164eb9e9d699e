/*
 * Holds one stored composable lambda that shows OneTapLoginScreen with its default arguments.
 */
package com.quadador.enjoydj.ui.feature.login

import androidx.compose.runtime.Composable

object ComposableSingletonsOneTapLoginScreenKt {
    internal val oneTapLoginScreen: @Composable () -> Unit = {
        OneTapLoginScreen()
    }

}
