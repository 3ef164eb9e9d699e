/*
 * Carries channel, oaid and integer device fields for an active report; the integers default to 0.
 */
package com.quadador.enjoydj.telemetry

data class ActiveReportRequest(
    val shieldPkg: Int = 0,
    val channel: String? = null,
    val dev: Int = 0,
    val sim: Int = 0,
    val vpn: Int = 0,
    val oaid: String? = null,
)
