/*
 * Constant tag strings for the welcome screen, its progress indicator and its logo.
 */
package com.quadador.enjoydj.ui.feature.welcome

object WelcomeTags {
    const val Screen = "welcome_screen"
    const val Progress = "welcome_progress"
    const val Logo = "welcome_logo"
}
