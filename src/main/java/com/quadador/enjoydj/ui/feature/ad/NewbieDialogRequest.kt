/*
 * Wraps a Long token; two requests with equal tokens compare equal.
 */
package com.quadador.enjoydj.ui.feature.ad

internal data class NewbieDialogRequest(val token: Long)
