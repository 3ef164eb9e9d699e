/*
 * Shares one mutable DJXDrama list for the whole process; null means nothing is stored, and each
 * assignment replaces the whole list.
 */
package com.quadador.enjoydj.ui.feature.detail

import com.bytedance.sdk.djx.model.DJXDrama

/**
 * 内存缓存：详情页相关推荐短剧数据
 */
internal object DetailRelatedDramaCache {
    var dramas: List<DJXDrama>? = null
}
