/*
 * Bundles a drama, its unlock info and an onConfirm callback that receives that unlock info.
 */
package com.quadador.enjoydj.ui.feature.player

import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.model.DJXDramaUnlockInfo

internal data class PendingUnlockRequest(
    val drama: DJXDrama,
    val unlockInfo: DJXDramaUnlockInfo,
    val onConfirm: (DJXDramaUnlockInfo) -> Unit,
)
