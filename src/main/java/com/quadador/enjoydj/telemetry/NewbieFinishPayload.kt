/*
 * Field set for a newbie-finish report: package name, version and user token.
 */
package com.quadador.enjoydj.telemetry

data class NewbieFinishPayload(
    val pn: String,
    val app_version: String,
    val user_token: String
)
