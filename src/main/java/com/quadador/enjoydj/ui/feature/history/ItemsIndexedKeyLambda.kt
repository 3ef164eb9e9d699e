/*
 * Key function for an indexed lazy list that passes each index and its drama to the supplied key
 * function and returns the result.
 */
package com.quadador.enjoydj.ui.feature.history

import com.bytedance.sdk.djx.model.DJXDrama

class ItemsIndexedKeyLambda(
    private val key: Function2<Int, DJXDrama, Any>,
    private val items: List<DJXDrama>,
) : Function1<Int, Any> {
    override operator fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
