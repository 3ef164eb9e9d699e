/*
 * Holds two optional integer fields for an active report, both defaulting to null.
 */
package com.quadador.enjoydj.telemetry

data class ActiveReportData(
    val is_attribution: Int? = null,
    val finish_new: Int? = null,
)
