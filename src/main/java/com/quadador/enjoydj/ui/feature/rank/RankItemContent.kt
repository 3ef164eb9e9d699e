/*
 * Adds one RankRow per drama to a lazy list, tagging each row by its list position and passing the
 * row's own item to onClick.
 */
package com.quadador.enjoydj.ui.feature.rank

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag

/**
 * 排行列表项：每行带 rank_item_{index} 测试标签，点击时回传对应排行项。
 */
internal fun LazyListScope.rankItemContent(
    scale: Float,
    items: List<RankDramaItem>,
    key: (Int, RankDramaItem) -> Any,
    onClick: (RankDramaItem) -> Unit,
) {
    // Tags use the zero-based index, not item.rank; the caller's key must be unique per item,
    // since Compose rejects duplicate keys.
    itemsIndexed(items, key = key) { index, item ->
        RankRow(
            item,
            scale,
            Modifier.testTag(RankTags.rankItem(index)),
            { onClick(item) },
        )
    }
}
