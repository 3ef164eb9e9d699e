/*
 * Content-type function for an indexed lazy list. It reads the item at each index but always
 * returns null, so every row shares one content type.
 */
package com.quadador.enjoydj.ui.feature.history

import com.bytedance.sdk.djx.model.DJXDrama

class ItemsIndexedContentTypeLambda(
    private val items: List<DJXDrama>,
) : Function1<Int, Any?> {
    override operator fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
