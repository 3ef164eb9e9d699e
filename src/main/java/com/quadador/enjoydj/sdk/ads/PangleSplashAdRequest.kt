package com.quadador.enjoydj.sdk.ads

import com.bytedance.sdk.openadsdk.TTAdLoadType

/**
 * Pangle splash-ad request configuration.
 */
data class PangleSplashAdRequest(
    val codeId: String,
    val timeoutMillis: Int = 3_500,
    val imageWidthPx: Int? = null,
    val imageHeightPx: Int? = null,
    val mediaExtra: String? = null,
    val userId: String? = null,
    val loadType: TTAdLoadType = TTAdLoadType.LOAD,
)
