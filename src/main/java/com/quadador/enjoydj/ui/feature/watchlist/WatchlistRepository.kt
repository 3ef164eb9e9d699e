/*
 * Loads the user's favorited dramas through the DJX SDK and keeps one copy in memory and one on
 * disk under a single cache key. load tries memory, then disk, then a getFavorList request for the
 * first page only. invalidateCache clears both layers, so the next load goes to the network.
 * Results and failures reach the caller only through its callbacks.
 */
package com.quadador.enjoydj.ui.feature.watchlist

import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.IDJXService
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.model.DJXError
import com.bytedance.sdk.djx.model.DJXOthers
import com.quadador.enjoydj.cache.AppCacheManager

/**
 * 追剧列表（收藏列表）数据仓库。
 *
 * 使用 getFavorList 从接口拉取用户收藏的短剧列表。
 * 支持内存缓存 + 磁盘缓存（per-key 保存）。
 */

private const val WATCHLIST_CACHE_KEY = "watchlist_dramas"

/**
 * Page size for the single first-page request, since load never asks for later pages.
 */
private const val WATCHLIST_PAGE_SIZE = 30

/**
 * 从接口拉取用户收藏列表。
 */
object WatchlistRepository {

    /** 收藏剧列表缓存 */
    private var dramas: List<DJXDrama>? = null

    /**
     * 获取已缓存的收藏列表（同步获取）。
     * @return 缓存列表，未加载返回 null
     */
    fun getDramas(): List<DJXDrama>? = dramas

    /** 清空所有缓存（内存 + 磁盘） */
    fun invalidateCache() {
        dramas = null
        AppCacheManager.remove(WATCHLIST_CACHE_KEY)
    }

    /**
     * 拉取用户收藏列表。
     *
     * @param forceRefresh 是否强制刷新
     * @param onSuccess 加载成功回调
     * @param onError 加载失败回调
     */
    fun load(
        forceRefresh: Boolean = false,
        onSuccess: (List<DJXDrama>) -> Unit,
        onError: (String) -> Unit,
    ) {
        if (!forceRefresh) {
            // Memory takes priority over disk, and a disk hit is copied into memory so later calls
            // skip the disk read.
            val cachedDramas = dramas ?: AppCacheManager.loadDramaList(
                WATCHLIST_CACHE_KEY
            )?.also { dramas = it }
            if (cachedDramas != null) {
                onSuccess(cachedDramas)
                return
            }
        }
        // Network path, reached on forceRefresh or when neither cache holds a list; it fails early
        // if the SDK has not started.
        if (!DJXSdk.isStartSuccess()) {
            onError("DJX SDK 尚未初始化")
            return
        }
        DJXSdk.service()
            .getFavorList(
                1,
                WATCHLIST_PAGE_SIZE,
                object : IDJXService.IDJXCallback<List<DJXDrama>> {
                    override fun onSuccess(
                        data: List<DJXDrama>?,
                        others: DJXOthers?,
                    ) {
                        // A null result becomes an empty list that is cached and returned like any
                        // other, so an empty watchlist still counts as loaded.
                        dramas = data ?: emptyList()
                        // 缓存到磁盘（per-key 保存）
                        AppCacheManager.saveDramaList(WATCHLIST_CACHE_KEY, dramas ?: emptyList())
                        onSuccess(dramas ?: emptyList())
                    }

                    override fun onError(error: DJXError) {
                        onError(error.msg ?: "收藏列表加载失败")
                    }
                },
            )
    }
}
