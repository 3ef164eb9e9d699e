// Stand-in for the DJX content SDK (not on any registry): the content service (catalog, favourites, history).
package com.bytedance.sdk.djx

import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.model.DJXError
import com.bytedance.sdk.djx.model.DJXOthers

interface IDJXService {
    interface IDJXCallback<T> {
        fun onSuccess(data: T?, others: DJXOthers?)

        fun onError(error: DJXError)
    }

    /** One page (1-based) of the catalog; with order set, the newest (highest id) dramas come first. */
    fun requestAllDrama(page: Int, count: Int, order: Boolean, callback: IDJXCallback<List<DJXDrama>>)

    /** The dramas with the given ids, in the order asked; unknown ids are left out. */
    fun requestDrama(ids: List<Long>, callback: IDJXCallback<List<DJXDrama>>)

    /** Adds (isFavor) or removes a favourite; answers with the updated drama. */
    fun favorDrama(id: Long, index: Int, isFavor: Boolean, callback: IDJXCallback<Any>)

    /** One page of the favourites, latest first. */
    fun getFavorList(page: Int, count: Int, callback: IDJXCallback<List<DJXDrama>>)

    /** One page of the watch history, latest first; index is the last episode watched. */
    fun getDramaHistory(page: Int, count: Int, callback: IDJXCallback<List<DJXDrama>>)

    fun clearDramaHistory(callback: IDJXCallback<Any>)
}
