/*
 * Applies a navigation bar colour and icon appearance to the hosting activity's window from
 * Compose.
 */
package com.quadador.enjoydj.ui.common

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat

@Composable
fun SyncNavigationBarStyle(
    backgroundColor: Color,
    darkIcons: Boolean,
) {
    val view = LocalView.current
    val context = LocalContext.current

    // SideEffect runs after every successful recomposition, so the window is updated again
    // whenever the arguments change.
    SideEffect {
        // If no Activity is found in the context chain, the window is left unchanged.
        val window = context.findActivity()?.window ?: return@SideEffect
        window.navigationBarColor = backgroundColor.toArgb()
        WindowCompat.getInsetsController(window, view).isAppearanceLightNavigationBars = darkIcons
    }
}

/**
 * Unwraps ContextWrapper layers until an Activity appears, and returns null when the chain ends at
 * a plain Context.
 */
private tailrec fun Context.findActivity(): Activity? {
    return when (this) {
        is Activity -> this
        is ContextWrapper -> baseContext.findActivity()
        else -> null
    }
}
