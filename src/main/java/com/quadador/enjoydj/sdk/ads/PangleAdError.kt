/*
 * Holds an ad failure's numeric code, readable message and optional underlying throwable.
 */
package com.quadador.enjoydj.sdk.ads

data class PangleAdError(
    val code: Int,
    val message: String,
    val cause: Throwable? = null
)
