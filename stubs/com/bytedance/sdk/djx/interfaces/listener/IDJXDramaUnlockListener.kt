// Stand-in for the DJX content SDK (not on any registry): the unlock flow of a locked episode.
package com.bytedance.sdk.djx.interfaces.listener

import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.model.DJXDramaUnlockInfo

interface IDJXDramaUnlockListener {
    /** A locked episode was reached; the app answers through callback.onConfirm. */
    fun unlockFlowStart(drama: DJXDrama, callback: UnlockCallback, flowInfo: Map<String, Any>?)

    /** The flow ended: errCode is null when the episodes were unlocked. */
    fun unlockFlowEnd(drama: DJXDrama, errCode: UnlockErrorStatus?, flowInfo: Map<String, Any>?)

    interface UnlockCallback {
        fun onConfirm(info: DJXDramaUnlockInfo)
    }

    enum class UnlockErrorStatus {
        USER_CANCEL,
        USER_SKIP_AD,
    }
}
