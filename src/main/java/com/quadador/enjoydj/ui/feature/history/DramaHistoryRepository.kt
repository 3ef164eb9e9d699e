/*
 * Keeps the user's drama watch history in memory and in a persistent cache, and asks the drama SDK
 * only when neither copy can answer a non-forced load. load checks the in-memory list first, then
 * the cache stored under HISTORY_CACHE_KEY, then the SDK. A successful fetch fills both layers
 * before the caller's callback runs. clearHistory finds the SDK's clear method by reflection and,
 * on success, sets both layers to an empty list. updateFavorite toggles a favorite through the SDK
 * and invalidates the watchlist cache.
 */
package com.quadador.enjoydj.ui.feature.history

import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.IDJXService
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.model.DJXError
import com.bytedance.sdk.djx.model.DJXOthers
import com.quadador.enjoydj.cache.AppCacheManager
import com.quadador.enjoydj.ui.feature.watchlist.WatchlistRepository

object DramaHistoryRepository {
    /**
     * Null means nothing is loaded yet, so load falls through to the cache. An empty list, as set
     * after a fetch or a clear, counts as loaded and is returned at once.
     */
    var dramas: List<DJXDrama>? = null
        private set

    /**
     * Drops both layers, so the next load goes to the SDK even without forceRefresh.
     */
    fun invalidateCache() {
        dramas = null
        AppCacheManager.remove(HISTORY_CACHE_KEY)
    }

    fun load(
        forceRefresh: Boolean = false,
        onSuccess: (List<DJXDrama>) -> Unit,
        onError: (String) -> Unit,
    ) {
        // forceRefresh skips this memory check and the cache check below. The return inside let
        // exits load itself, not just the lambda.
        dramas
            ?.takeIf { !forceRefresh }
            ?.let {
                onSuccess(it)
                return
            }

        if (!forceRefresh) {
            AppCacheManager.loadDramaList(HISTORY_CACHE_KEY)
                ?.let {
                    dramas = it
                    onSuccess(it)
                    return
                }
        }

        if (!DJXSdk.isStartSuccess()) {
            onError("短剧SDK未就绪")
            return
        }

        // Only page 1 is requested, so at most HISTORY_PAGE_SIZE entries are ever held.
        DJXSdk.service().getDramaHistory(
            1,
            HISTORY_PAGE_SIZE,
            object : IDJXService.IDJXCallback<List<DJXDrama>> {
                override fun onSuccess(
                    data: List<DJXDrama>?,
                    others: DJXOthers?,
                ) {
                    // Null data is stored as an empty list, so later loads return it from memory
                    // instead of fetching again.
                    dramas = data.orEmpty()
                    AppCacheManager.saveDramaList(HISTORY_CACHE_KEY, dramas.orEmpty())
                    onSuccess(dramas.orEmpty())
                }

                override fun onError(error: DJXError) {
                    // A failed fetch leaves the in-memory list and the cache as they were.
                    onError(error.msg ?: "播放历史加载失败")
                }
            },
        )
    }

    fun clearHistory(
        onSuccess: () -> Unit,
        onError: (String) -> Unit,
    ) {
        if (!DJXSdk.isStartSuccess()) {
            onError("短剧SDK未初始化")
            return
        }

        // The service is searched by reflection for a public method named clearDramaHistory, and
        // the first match is used.
        val service = DJXSdk.service()
        // Looked up reflectively; it may take no arguments or a single callback.
        val clearMethod =
            service.javaClass.methods.firstOrNull { method ->
                method.name == "clearDramaHistory"
            }

        if (clearMethod == null) {
            onError("SDK 不存在 clearDramaHistory 方法")
            return
        }

        val callback =
            object : IDJXService.IDJXCallback<Any> {
                override fun onSuccess(
                    data: Any?,
                    others: DJXOthers?,
                ) {
                    dramas = emptyList()
                    AppCacheManager.saveDramaList(HISTORY_CACHE_KEY, emptyList())
                    onSuccess()
                }

                override fun onError(error: DJXError) {
                    onError(error.msg ?: "清空播放历史失败")
                }
            }

        try {
            // With no parameters the call is treated as synchronous, and local state is cleared as
            // soon as invoke returns. With one callback parameter, the local state is cleared only
            // in the callback's onSuccess.
            when (clearMethod.parameterTypes.size) {
                0 -> {
                    clearMethod.invoke(service)
                    dramas = emptyList()
                    AppCacheManager.saveDramaList(HISTORY_CACHE_KEY, emptyList())
                    onSuccess()
                }
                1 -> {
                    // The parameter must accept an IDJXCallback, meaning it is that type or a
                    // supertype of it, or the callback could not be passed.
                    if (IDJXService.IDJXCallback::class.java.isAssignableFrom(clearMethod.parameterTypes[0])) {
                        clearMethod.invoke(service, callback)
                    } else {
                        onError("清空播放历史方法参数不支持")
                    }
                }
                else -> {
                    onError("清空播放历史方法参数不匹配")
                }
            }
        } catch (e: Exception) {
            // Exceptions thrown while invoking are reported through onError, with fallback text
            // used when the message is null.
            onError(e.message ?: "清空播放历史失败")
        }
    }

    fun updateFavorite(
        drama: DJXDrama,
        isFavor: Boolean,
        onSuccess: (DJXDrama) -> Unit,
        onError: (String) -> Unit,
    ) {
        if (!DJXSdk.isStartSuccess()) {
            onError("短剧SDK未初始化")
            return
        }

        // An index below 1 is sent as 1, so index 0 becomes 1 and index 5 stays 5.
        DJXSdk.service().favorDrama(
            drama.id,
            drama.index.takeIf { it > 0 } ?: 1,
            isFavor,
            object : IDJXService.IDJXCallback<Any> {
                override fun onSuccess(
                    data: Any?,
                    others: DJXOthers?,
                ) {
                    // The caller's drama object is changed in place, and that same instance is
                    // passed to onSuccess.
                    drama.isFavor = isFavor
                    WatchlistRepository.invalidateCache()
                    onSuccess(drama)
                }

                override fun onError(error: DJXError) {
                    onError(error.msg ?: "收藏操作失败")
                }
            },
        )
    }
}
