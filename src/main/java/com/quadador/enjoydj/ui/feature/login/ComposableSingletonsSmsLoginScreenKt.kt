/*
 * Holds one stored composable lambda that shows SmsLoginScreen with defaults.
 */
package com.quadador.enjoydj.ui.feature.login

import androidx.compose.runtime.Composable

object ComposableSingletonsSmsLoginScreenKt {
    internal val smsLoginScreen: @Composable () -> Unit = {
        SmsLoginScreen()
    }

}
