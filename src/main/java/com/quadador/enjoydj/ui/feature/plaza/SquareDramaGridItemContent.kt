/*
 * Emits one lazy-grid item per entry, using the caller's key and span functions. Drama entries are
 * mapped and shown as SquareDramaCard, and ad entries become PlazaFeedAdCard.
 */
package com.quadador.enjoydj.ui.feature.plaza

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.bytedance.sdk.djx.model.DJXDrama

/** 广场棋盘的条目：剧集渲染为剧卡，广告节点渲染为信息流广告卡。 */
internal fun LazyGridScope.squareDramaGridItems(
    entries: List<PlazaGridEntry>,
    key: (PlazaGridEntry) -> Any,
    span: LazyGridItemSpanScope.(PlazaGridEntry) -> GridItemSpan,
    onDramaClick: (DJXDrama) -> Unit,
    onNavigateToDetails: (String) -> Unit,
    scale: Float,
) {
    items(entries, key = key, span = span) { entry ->
        when (entry) {
            is PlazaGridEntry.Drama -> {
                val drama = entry.drama
                val uiItem = drama.toSquareDramaItem()
                // The lambda is remembered against all of its inputs, so recomposition reuses it
                // until the drama or a callback changes. It reports the drama first and then
                // navigates using the mapped title.
                val onClick = remember(onDramaClick, drama, onNavigateToDetails, uiItem) {
                    {
                        onDramaClick(drama)
                        onNavigateToDetails(uiItem.title)
                    }
                }
                SquareDramaCard(uiItem, onClick, scale)
            }

            is PlazaGridEntry.FeedAd -> {
                // Passes the node key, which FeedAd documents as its ad cache key.
                PlazaFeedAdCard(Modifier.padding(bottom = 4.dp), entry.key)
            }
        }
    }
}
