// Stand-in for the DJX content SDK (not on any registry): the unlock types of the drama-detail widget.
package com.bytedance.sdk.djx.model

enum class DJXDramaUnlockAdMode {
    MODE_COMMON,
}

enum class DJXDramaUnlockMethod {
    METHOD_AD,
}

/** Unlocks lockSet episodes from the locked one reached; with isNeedRealAuth nothing is unlocked here. */
data class DJXDramaUnlockInfo(
    val dramaId: Long,
    val lockSet: Int,
    val method: DJXDramaUnlockMethod,
    val isNeedRealAuth: Boolean,
)
