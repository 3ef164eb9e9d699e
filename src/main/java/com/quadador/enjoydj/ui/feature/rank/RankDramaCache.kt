/*
 * Holds one drama list shared across the process; null until assigned.
 */
package com.quadador.enjoydj.ui.feature.rank

import com.bytedance.sdk.djx.model.DJXDrama

/**
 * 进程级剧集缓存。
 */
internal object RankDramaCache {
    var dramas: List<DJXDrama>? = null
}
