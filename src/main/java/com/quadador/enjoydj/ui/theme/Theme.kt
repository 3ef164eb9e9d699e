/*
 * Picks the Material3 colour scheme for the app and wraps content in it. Dynamic wallpaper-based
 * colours are used only when dynamicColor is true and the device runs Android 12 (API S) or newer;
 * otherwise the fixed dark or light scheme follows darkTheme.
 */
package com.quadador.enjoydj.ui.theme

import android.os.Build
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import com.quadador.enjoydj.ui.common.DramaColors

/**
 * Only primary and secondary are set, and every other role keeps the Material3 light defaults.
 */
private val LightColors = lightColorScheme(primary = DramaColors.AccentStart, secondary = DramaColors.AccentPurple)
/**
 * The dark scheme also overrides background; all other roles keep the Material3 dark defaults.
 */
private val DarkColors = darkColorScheme(
    primary = DramaColors.AccentStart,
    secondary = DramaColors.AccentPurple,
    background = DramaColors.DarkBackground,
)

/** The app's Material3 theme; dynamic colours (Android 12+) when asked for. */
@Composable
fun EnjoydjappTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    dynamicColor: Boolean = false,
    content: @Composable () -> Unit,
) {
    val colorScheme = when {
        // On older devices a true dynamicColor falls through to the fixed schemes, so the API-31
        // dynamic calls are never reached there.
        dynamicColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
            // LocalContext is read only in this branch, because only the dynamic schemes need a
            // context.
            val context = LocalContext.current
            if (darkTheme) dynamicDarkColorScheme(context) else dynamicLightColorScheme(context)
        }
        darkTheme -> DarkColors
        else -> LightColors
    }
    MaterialTheme(colorScheme = colorScheme, content = content)
}
