package com.quadador.enjoydj.sdk

import com.bytedance.sdk.djx.model.DJXDrama

/**
 * File-private holder, so only code in this file can read or replace it.
 */
private object PlayerRelatedDramaCache {
    /**
     * Null means no list has been stored yet, which is different from an empty list.
     */
    var dramas: List<DJXDrama>? = null
}
