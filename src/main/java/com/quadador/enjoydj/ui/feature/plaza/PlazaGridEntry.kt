package com.quadador.enjoydj.ui.feature.plaza

import com.bytedance.sdk.djx.model.DJXDrama

/**
 * 广场页面棋盘布局的统一条目模型。
 *
 * 明确分成两种类型：
 * - `Drama(drama)`：普通剧卡片；
 * - `FeedAd(key)`：广告节点，额外带一个 `key` 用于广告缓存。
 */
internal sealed interface PlazaGridEntry {
    /**
     * 普通剧卡片节点。
     *
     * 这里直接携带完整的 [DJXDrama] 原始模型，渲染时再做 `drama.toSquareDramaItem()` 映射。
     */
    data class Drama(
        val drama: DJXDrama,
    ) : PlazaGridEntry

    /**
     * 广告节点。
     *
     * @property key 广告节点的标识，同时作为广告缓存的 key。
     */
    data class FeedAd(
        val key: String,
    ) : PlazaGridEntry
}
