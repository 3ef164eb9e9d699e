/*
 * Generic wrapper for a response payload that carries a possibly absent list.
 */
package com.quadador.enjoydj.telemetry

data class DramaListData<T>(val list: List<T>?)
