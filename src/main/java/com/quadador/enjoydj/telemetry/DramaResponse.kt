/*
 * Envelope for every reply in DramaTelemetryApi; the repository treats only code 1 as success.
 */
package com.quadador.enjoydj.telemetry

data class DramaResponse<T>(val code: Int, val msg: String, val data: T? = null)
