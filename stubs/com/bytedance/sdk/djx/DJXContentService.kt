// Stand-in for the DJX content SDK (not on any registry): the content service over catalog.json, with favourites, history and unlocks kept in memory until the next init.
package com.bytedance.sdk.djx

import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.model.DJXError
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

internal class DJXContentService(catalog: List<DJXDrama>) : IDJXService {
    private val catalog: Map<Long, DJXDrama> = catalog.associateBy { it.id }
    private val lock = Any()

    /** Favourite id -> episode it was favoured at, oldest first. */
    private val favourites = LinkedHashMap<Long, Int>()

    /** Watched id -> last episode watched, oldest first. */
    private val history = LinkedHashMap<Long, Int>()

    /** Id -> episodes unlocked through the unlock flow. */
    private val unlocked = HashMap<Long, MutableSet<Int>>()

    val catalogSize: Int get() = catalog.size

    override fun requestAllDrama(page: Int, count: Int, order: Boolean, callback: IDJXService.IDJXCallback<List<DJXDrama>>) {
        answer(callback, page, count) {
            val all = if (order) catalog.values.sortedByDescending { it.id } else catalog.values.toList()
            all.page(page, count).map { snapshot(it, it.index) }
        }
    }

    override fun requestDrama(ids: List<Long>, callback: IDJXService.IDJXCallback<List<DJXDrama>>) {
        answer(callback) { ids.mapNotNull { id -> catalog[id]?.let { snapshot(it, history[id] ?: it.index) } } }
    }

    override fun favorDrama(id: Long, index: Int, isFavor: Boolean, callback: IDJXService.IDJXCallback<Any>) {
        if (id !in catalog) {
            fail(callback, DJXError.CODE_NOT_FOUND, "drama $id not found")
            return
        }
        answer(callback) {
            if (isFavor) favourites[id] = index.coerceAtLeast(1) else favourites.remove(id)
            snapshot(catalog.getValue(id), index.coerceAtLeast(1))
        }
    }

    override fun getFavorList(page: Int, count: Int, callback: IDJXService.IDJXCallback<List<DJXDrama>>) {
        answer(callback, page, count) {
            favourites.entries.reversed().page(page, count).map { (id, index) -> snapshot(catalog.getValue(id), index) }
        }
    }

    override fun getDramaHistory(page: Int, count: Int, callback: IDJXService.IDJXCallback<List<DJXDrama>>) {
        answer(callback, page, count) {
            history.entries.reversed().page(page, count).map { (id, index) -> snapshot(catalog.getValue(id), index) }
        }
    }

    override fun clearDramaHistory(callback: IDJXService.IDJXCallback<Any>) {
        answer(callback) { history.clear() }
    }

    /** The widgets record each episode shown; the drama moves to the top of the history. */
    fun recordWatched(id: Long, episode: Int) {
        if (id !in catalog) return
        synchronized(lock) {
            history.remove(id)
            history[id] = episode
        }
    }

    fun isUnlocked(id: Long, episode: Int): Boolean = synchronized(lock) { unlocked[id]?.contains(episode) == true }

    /** Unlocks count episodes from the given one, up to the drama's total. */
    fun unlock(id: Long, fromEpisode: Int, count: Int) {
        val total = catalog[id]?.total ?: return
        synchronized(lock) {
            val set = unlocked.getOrPut(id) { mutableSetOf() }
            (fromEpisode until fromEpisode + count).filter { it in 1..total }.forEach(set::add)
        }
    }

    /** A fresh copy for callers (they may change it), with this user's state filled in. */
    private fun snapshot(drama: DJXDrama, index: Int): DJXDrama = DJXDrama().apply {
        id = drama.id
        title = drama.title
        coverImage = drama.coverImage
        coverImages2 = drama.coverImages2
        desc = drama.desc
        type = drama.type
        scriptName = drama.scriptName
        scriptAuthor = drama.scriptAuthor
        total = drama.total
        this.index = index
        unlockIndex = unlocked[drama.id]?.maxOrNull() ?: 0
        isFavor = drama.id in favourites
        favoriteCount = drama.favoriteCount + if (isFavor) 1 else 0
    }

    private fun <T> List<T>.page(page: Int, count: Int): List<T> = drop((page - 1) * count).take(count)

    private fun <T> answer(callback: IDJXService.IDJXCallback<T>, page: Int = 1, count: Int = 1, work: () -> T) {
        when {
            !DJXSdk.isStartSuccess() -> fail(callback, DJXError.CODE_NOT_STARTED, "DJX SDK not started")
            page < 1 || count < 1 -> fail(callback, DJXError.CODE_BAD_PARAMS, "invalid page $page or count $count")
            else -> {
                val data = synchronized(lock) { work() }
                DJXSdk.deliver { callback.onSuccess(data, null) }
            }
        }
    }

    private fun fail(callback: IDJXService.IDJXCallback<*>, code: Int, msg: String) {
        DJXSdk.deliver { callback.onError(DJXError(code, msg)) }
    }

    companion object {
        fun parseCatalog(json: String): List<DJXDrama> =
            Gson().fromJson<List<DJXDrama>>(json, object : TypeToken<List<DJXDrama>>() {}.type).orEmpty()
    }
}
