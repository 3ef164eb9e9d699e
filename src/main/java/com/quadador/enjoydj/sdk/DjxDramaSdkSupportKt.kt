/*
 * Builds the DJX drama detail configuration with ad-based unlocking and a fixed count of free
 * episodes, and with the back control, reward dialog, top and bottom info and infinite scroll all
 * hidden or off. When the SDK starts an unlock flow, the caller's onUnlockRequest can adjust the
 * proposed unlock before it is confirmed; if there is no callback, the proposal is confirmed at
 * once. Each flow end is logged, and onUnlockCanceled fires only for a user cancel or a skipped
 * ad.
 */
@file:JvmName("DjxDramaSdkSupportKt")

package com.quadador.enjoydj.sdk

import android.util.Log
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaListener
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaUnlockListener
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.model.DJXDramaDetailConfig
import com.bytedance.sdk.djx.model.DJXDramaUnlockAdMode
import com.bytedance.sdk.djx.model.DJXDramaUnlockInfo
import com.bytedance.sdk.djx.model.DJXDramaUnlockMethod

private const val DEFAULT_FREE_EPISODES = 5
private const val DEFAULT_UNLOCK_EPISODE = 2
private const val TAG = "DjxDramaSdkSupport"

fun createDramaDetailConfig(
    listener: IDJXDramaListener? = null,
    onUnlockRequest: ((DJXDrama, DJXDramaUnlockInfo, (DJXDramaUnlockInfo) -> Unit) -> Unit)? = null,
    onUnlockCanceled: (() -> Unit)? = null,
    onCloseRequested: (() -> Unit)? = null
): DJXDramaDetailConfig {
    return DJXDramaDetailConfig.obtain(
        DJXDramaUnlockAdMode.MODE_COMMON,
        DEFAULT_FREE_EPISODES,
        object : IDJXDramaUnlockListener {
            override fun unlockFlowStart(
                drama: DJXDrama,
                callback: IDJXDramaUnlockListener.UnlockCallback,
                flowInfo: Map<String, Any>?
            ) {
                // Proposes an ad-based unlock for this drama using DEFAULT_UNLOCK_EPISODE.
                val unlockInfo = DJXDramaUnlockInfo(
                    drama.id,
                    DEFAULT_UNLOCK_EPISODE,
                    DJXDramaUnlockMethod.METHOD_AD,
                    false
                )
                if (onUnlockRequest != null) {
                    // The SDK callback is confirmed only when the handler calls the lambda it
                    // receives, and it gets whatever info the handler passes back.
                    onUnlockRequest(drama, unlockInfo) { resolvedInfo ->
                        callback.onConfirm(resolvedInfo)
                    }
                } else {
                    callback.onConfirm(unlockInfo)
                }
            }

            override fun unlockFlowEnd(
                drama: DJXDrama,
                errCode: IDJXDramaUnlockListener.UnlockErrorStatus?,
                flowInfo: Map<String, Any>?
            ) {
                Log.d(TAG, "unlockFlowEnd dramaId=${drama.id} status=$errCode")
                if (
                    errCode == IDJXDramaUnlockListener.UnlockErrorStatus.USER_CANCEL ||
                    errCode == IDJXDramaUnlockListener.UnlockErrorStatus.USER_SKIP_AD
                ) {
                    onUnlockCanceled?.invoke()
                }
            }
        }
    ).apply {
        // The lambda given here logs and forwards to onCloseRequested when the SDK reports a close
        // request.
        hideBack(true) { _ ->
            Log.d(TAG, "drama detail close requested")
            onCloseRequested?.invoke()
        }
        hideRewardDialog(true)
        hideTopInfo(true)
        hideBottomInfo(true)
        infiniteScrollEnabled(false)
        // Without a listener, the SDK's detail listener is left unset.
        listener?.let { this.listener(it) }
    }
}
