package com.quadador.enjoydj.sdk.ads

import com.bytedance.sdk.openadsdk.TTAdLoadType

/**
 * Pangle reward-video request configuration.
 */
data class PangleRewardAdRequest(
    val codeId: String,
    val rewardName: String,
    val rewardAmount: Int,
    val userId: String? = null,
    val mediaExtra: String? = null,
    val orientation: Int = 1,
    val loadType: TTAdLoadType = TTAdLoadType.LOAD,
)
