/*
 * Keeps preloaded feed ads per ad key in a shared map, plus a set of keys whose loads are in
 * progress, all behind the object's lock. A caller claims a key with markLoading, then either
 * stores the ad with save or releases the claim with markLoadFinished. Render progress is tracked
 * with markRenderStarted and updateRenderResult. take removes an entry for display, and
 * clearUnused evicts and destroys ads whose keys are no longer active.
 */
package com.quadador.enjoydj.ui.feature.plaza

import android.util.Log
import android.view.View
import com.quadador.enjoydj.sdk.ads.LoadedPangleFeedAd
import com.quadador.enjoydj.telemetry.DramaAdLifecycleSession

/** 广场信息流广告缓存池 */
internal object PlazaFeedAdCache {
    // 使用 LinkedHashMap 保证 item 插入顺序
    private val cachedAds = LinkedHashMap<String, CachedPlazaFeedAd>()

    /**
     * Keys with a load in flight. Both save and markLoadFinished remove a key, so a failed load
     * must call markLoadFinished or that key stays blocked.
     */
    private val loadingKeys = mutableSetOf<String>()

    @Synchronized
    fun peek(adKey: String): CachedPlazaFeedAd? {
        return cachedAds[adKey]
    }

    @Synchronized
    fun take(adKey: String): CachedPlazaFeedAd? {
        // Removing the entry hands the ad to the caller, so clearUnused will no longer destroy it.
        val cachedAd = cachedAds.remove(adKey)
        if (cachedAd != null) {
            Log.d(
                "PlazaFeedAd",
                "[PLAZA_FEED] 命中预加载缓存：广告位=FEED_AD_SLOT_ID" +
                    "，节点=$adKey，已渲染=${if (cachedAd.renderReady) "是" else "否"}",
            )
        }
        return cachedAd
    }

    @Synchronized
    fun save(adKey: String, ad: LoadedPangleFeedAd, reportSession: DramaAdLifecycleSession) {
        cachedAds[adKey] = CachedPlazaFeedAd(ad = ad, reportSession = reportSession)
        loadingKeys -= adKey
    }

    @Synchronized
    fun markLoading(adKey: String): Boolean {
        // Refuses a second load for a key that is already cached or loading, so only the first
        // caller for a key gets true.
        if (cachedAds.containsKey(adKey) || loadingKeys.contains(adKey)) {
            return false
        }
        loadingKeys += adKey
        return true
    }

    @Synchronized
    fun isLoading(adKey: String): Boolean = loadingKeys.contains(adKey)

    @Synchronized
    fun markLoadFinished(adKey: String) {
        loadingKeys -= adKey
    }

    @Synchronized
    fun updateRenderResult(adKey: String, renderedView: View?, renderReady: Boolean) {
        // Keys that were already taken or evicted are silently ignored.
        cachedAds[adKey]?.let {
            // 预渲染得到的 renderedView 挂在 CachedPlazaFeedAd 上，这里只更新缓存状态。
            it.renderedView = renderedView
            it.renderReady = renderReady
        }
    }

    @Synchronized
    fun markRenderStarted(adKey: String): Boolean {
        val cachedAd = cachedAds[adKey] ?: return false
        // renderStarted 表示“已经开始预渲染”，每个缓存项只允许开始一次。
        if (cachedAd.renderStarted) {
            return false
        }
        cachedAd.renderStarted = true
        return true
    }

    fun clearUnused(activeKeys: Set<String>) {
        // 在锁内把不在 activeKeys 中的广告移出缓存，锁外再统一销毁。
        val stale = synchronized(this) {
            val iterator = cachedAds.iterator()
            mutableListOf<LoadedPangleFeedAd>().also { destroyedAds ->
                while (iterator.hasNext()) {
                    val entry = iterator.next()
                    if (activeKeys.contains(entry.key)) {
                        continue
                    }
                    destroyedAds += entry.value.ad
                    iterator.remove()
                }
            }
        }
        // Destroy runs outside the lock, so ad teardown does not block other cache calls.
        stale.forEach(LoadedPangleFeedAd::destroy)
    }
}
