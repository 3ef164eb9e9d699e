/*
 * Maps a list index to a content type, which is null for every index.
 */
package com.quadador.enjoydj.ui.feature.mine.download

internal class DownloadingContentType(
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = items[index]?.let { null }
}
