package com.quadador.enjoydj.ui.feature.mine.settings

/**
 * Equality and hashing use all four strings, including status and reason.
 */
internal data class SystemPermissionItem(
    val permissionName: String,
    val displayName: String,
    val status: String,
    val reason: String
)
