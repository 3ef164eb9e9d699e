/*
 * Turns a PangleAdError into a throwable, putting its code and message in the text and keeping its
 * cause.
 */
package com.quadador.enjoydj.sdk.ads

class PangleAdException(
    val error: PangleAdError
) : IllegalStateException("Pangle ad error ${error.code}: ${error.message}", error.cause)
