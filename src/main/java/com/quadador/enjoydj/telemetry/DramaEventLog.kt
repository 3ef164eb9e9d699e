/*
 * One telemetry event; only name is required, and timestamp defaults to System.currentTimeMillis()
 * at construction.
 */
package com.quadador.enjoydj.telemetry

data class DramaEventLog(
    val name: String,
    val type: String? = null,
    val params: Map<String, Any>? = null,
    val timestamp: Long = System.currentTimeMillis(),
    val channel: String? = null
)
