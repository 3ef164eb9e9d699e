// Stand-in for the DJX content SDK (not on any registry): how the drama-detail widget plays and unlocks.
package com.bytedance.sdk.djx.model

import android.view.View
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaListener
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaUnlockListener

class DJXDramaDetailConfig private constructor(
    internal val adMode: DJXDramaUnlockAdMode,
    /** Episodes 1..freeSet play without unlocking. */
    internal val freeSet: Int,
    internal val unlockListener: IDJXDramaUnlockListener,
) {
    internal var hideBack = false
    internal var backListener: View.OnClickListener? = null
    internal var hideRewardDialog = false
    internal var hideTopInfo = false
    internal var hideBottomInfo = false
    internal var infiniteScrollEnabled = true
    internal var dramaListener: IDJXDramaListener? = null

    fun hideBack(hide: Boolean, listener: View.OnClickListener?): DJXDramaDetailConfig = apply {
        hideBack = hide
        backListener = listener
    }

    fun hideRewardDialog(hide: Boolean): DJXDramaDetailConfig = apply { hideRewardDialog = hide }

    fun hideTopInfo(hide: Boolean): DJXDramaDetailConfig = apply { hideTopInfo = hide }

    fun hideBottomInfo(hide: Boolean): DJXDramaDetailConfig = apply { hideBottomInfo = hide }

    fun infiniteScrollEnabled(enabled: Boolean): DJXDramaDetailConfig = apply { infiniteScrollEnabled = enabled }

    fun listener(listener: IDJXDramaListener): DJXDramaDetailConfig = apply { dramaListener = listener }

    companion object {
        @JvmStatic
        fun obtain(
            adMode: DJXDramaUnlockAdMode,
            freeSet: Int,
            unlockListener: IDJXDramaUnlockListener,
        ): DJXDramaDetailConfig = DJXDramaDetailConfig(adMode, freeSet, unlockListener)
    }
}
