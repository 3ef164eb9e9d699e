/*
 * Immutable display values for one interactive message; the reply pair stays null and both flags
 * stay false unless supplied.
 */
package com.quadador.enjoydj.ui.feature.mine.message

internal data class InteractiveMessageUi(
    val title: String,
    val time: String,
    val action: String,
    val summary: String,
    val replyPrefix: String? = null,
    val replyValue: String? = null,
    val liked: Boolean = false,
    val deleted: Boolean = false
)
