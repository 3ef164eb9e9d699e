/*
 * Describes a feed express-ad load. Only `codeId` and `expressWidthDp` are required, and
 * `toFeedAdSlot` clamps `adCount` to 1–3.
 */
package com.quadador.enjoydj.sdk.ads

import com.bytedance.sdk.openadsdk.TTAdLoadType

data class PangleFeedAdRequest(
    val codeId: String,
    val expressWidthDp: Float,
    val expressHeightDp: Float = 0f,
    val imageWidthPx: Int? = null,
    val imageHeightPx: Int? = null,
    val adCount: Int = 1,
    val mediaExtra: String? = null,
    val userId: String? = null,
    val loadType: TTAdLoadType = TTAdLoadType.LOAD
)
