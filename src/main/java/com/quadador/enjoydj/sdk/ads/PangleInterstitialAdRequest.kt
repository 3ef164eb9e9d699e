/*
 * Describes an interstitial load. `toFullScreenAdSlot` copies each field into the SDK slot, with
 * orientation defaulting to 1.
 */
package com.quadador.enjoydj.sdk.ads

import com.bytedance.sdk.openadsdk.TTAdLoadType

data class PangleInterstitialAdRequest(
    val codeId: String,
    val orientation: Int = 1,
    val mediaExtra: String? = null,
    val userId: String? = null,
    val loadType: TTAdLoadType = TTAdLoadType.LOAD
)
