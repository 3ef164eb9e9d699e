/*
 * Supplies fixed tag strings that identify the message center screen and each of its items.
 */
package com.quadador.enjoydj.ui.feature.mine.message

object MessageCenterTags {
    const val Screen = "message_center_screen"

    /**
     * Appends the index directly, so index 3 gives message_center_item_3.
     */
    fun item(index: Int) = "message_center_item_$index"
}
