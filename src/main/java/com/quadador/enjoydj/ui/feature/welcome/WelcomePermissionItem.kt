/*
 * One permission entry made of an icon resource, a title and styled description text.
 */
package com.quadador.enjoydj.ui.feature.welcome

import androidx.compose.ui.text.AnnotatedString

internal data class WelcomePermissionItem(
    val iconRes: Int,
    val title: String,
    val description: AnnotatedString,
)
