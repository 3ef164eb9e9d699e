/*
 * Test tag strings for the downloaded screen, with one tag per row index.
 */
package com.quadador.enjoydj.ui.feature.mine.download

internal object DownloadedTags {
    const val Screen = "downloaded_screen"
    const val TabDownloaded = "downloaded_tab_downloaded"

    fun item(index: Int) = "downloaded_item_$index"
}
