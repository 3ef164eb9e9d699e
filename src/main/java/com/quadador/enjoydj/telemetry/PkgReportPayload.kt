/*
 * JSON body for the blocked-package POST, filled by reportBlockedPackages.
 */
package com.quadador.enjoydj.telemetry

data class PkgReportPayload(
    val user_token: String,
    val pn: String,
    val app_version: String,
    val pkg: List<String>
)
