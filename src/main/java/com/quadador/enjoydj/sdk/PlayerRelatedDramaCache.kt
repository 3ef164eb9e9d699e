package com.quadador.enjoydj.sdk

import com.bytedance.sdk.djx.model.DJXDrama

/**
 * Process-wide holder of the player sheet's related dramas.
 */
internal object PlayerRelatedDramaCache {
    /**
     * Null means no list has been stored yet, which is different from an empty list.
     */
    var dramas: List<DJXDrama>? = null
}
