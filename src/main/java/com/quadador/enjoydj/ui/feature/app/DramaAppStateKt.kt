/*
 * Creates one DramaAppState per composition from the application context and keeps it across
 * recompositions.
 */
@file:JvmName("DramaAppStateKt")

package com.quadador.enjoydj.ui.feature.app

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

@Composable
fun rememberDramaAppState(initialRoute: DramaRoute = DramaRoute.Welcome): DramaAppState {
    val context = LocalContext.current.applicationContext
    return remember { DramaAppState(initialRoute, context) }
}
