/*
 * Holds one displayed personal-data entry: title, scope and description text.
 */
package com.quadador.enjoydj.ui.feature.mine.settings

internal data class PersonalInfoItem(
    val title: String,
    val scope: String,
    val description: String,
)
