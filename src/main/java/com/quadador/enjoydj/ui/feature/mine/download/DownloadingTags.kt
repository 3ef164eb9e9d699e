/*
 * Test tag strings for the downloading screen; item(index) gives each row its own tag, which
 * DownloadingItemContent applies.
 */
package com.quadador.enjoydj.ui.feature.mine.download

internal object DownloadingTags {
    const val Screen = "downloading_screen"
    const val TabDownloaded = "downloading_tab_downloaded"
    const val ContinueAll = "downloading_continue_all"

    fun item(index: Int) = "downloading_item_$index"
}
