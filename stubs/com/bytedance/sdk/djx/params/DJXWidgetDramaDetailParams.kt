// Stand-in for the DJX content SDK (not on any registry): what the drama-detail widget plays.
package com.bytedance.sdk.djx.params

import com.bytedance.sdk.djx.model.DJXDramaDetailConfig

class DJXWidgetDramaDetailParams private constructor(
    internal val dramaId: Long,
    /** 1-based episode to start from. */
    internal val index: Int,
    internal val config: DJXDramaDetailConfig,
) {
    companion object {
        @JvmStatic
        fun obtain(dramaId: Long, index: Int, config: DJXDramaDetailConfig): DJXWidgetDramaDetailParams =
            DJXWidgetDramaDetailParams(dramaId, index, config)
    }
}
