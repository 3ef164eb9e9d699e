/*
 * Renders one downloading row from a shared list, tags it by its index, and turns the index-taking
 * action callback into a no-argument click handler for that row.
 */
package com.quadador.enjoydj.ui.feature.mine.download

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag

internal class DownloadingItemContent(
    private val items: List<Any?>,
    private val onItemActionClick: (Int) -> Unit
) {
    @Composable
    fun content(scope: LazyItemScope, index: Int) {
        // Every item must be a DownloadingItemUi; any other value, or null, fails the cast with an
        // exception.
        val item = items[index] as DownloadingItemUi
        // Only the first row, index 0, is drawn highlighted.
        DownloadingRow(
            item = item,
            modifier = Modifier.testTag(DownloadingTags.item(index)),
            highlighted = index == 0,
            onActionClick = remember(onItemActionClick, index) {
                ItemActionClick(onItemActionClick, index)
            },
        )
    }
}
