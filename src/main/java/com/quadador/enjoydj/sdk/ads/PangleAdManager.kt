package com.quadador.enjoydj.sdk.ads

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.CSJAdError

private const val DEFAULT_REWARD_LOAD_TIMEOUT_MS = 5_000L
private const val DEFAULT_INTERSTITIAL_LOAD_TIMEOUT_MS = 5_000L
private const val TAG = "PangleAdManager"

internal fun PangleInterstitialAdRequest.toFullScreenAdSlot(): AdSlot {
    return AdSlot.Builder()
        .setCodeId(codeId)
        .setOrientation(orientation)
        .setMediaExtra(mediaExtra)
        .setUserID(userId)
        .setAdLoadType(loadType)
        .build()
}

internal fun PangleSplashAdRequest.toSplashAdSlot(): AdSlot {
    // Missing image size falls back to 1080 x 1920 pixels. Deep links are always enabled.
    return AdSlot.Builder()
        .setCodeId(codeId)
        .setSupportDeepLink(true)
        .setImageAcceptedSize(imageWidthPx ?: 1080, imageHeightPx ?: 1920)
        .setMediaExtra(mediaExtra)
        .setUserID(userId)
        .setAdLoadType(loadType)
        .build()
}

internal fun PangleRewardAdRequest.toRewardAdSlot(): AdSlot {
    return AdSlot.Builder()
        .setCodeId(codeId)
        .setRewardName(rewardName)
        .setRewardAmount(rewardAmount)
        .setUserID(userId)
        .setMediaExtra(mediaExtra)
        .setOrientation(orientation)
        .setAdLoadType(loadType)
        .build()
}

internal fun PangleFeedAdRequest.toFeedAdSlot(): AdSlot {
    // adCount is clamped to 1..3, so 0 requests one ad and 5 requests three.
    return AdSlot.Builder()
        .setCodeId(codeId)
        .setAdCount(adCount.coerceIn(1, 3))
        .setExpressViewAcceptedSize(expressWidthDp, expressHeightDp)
        .setSupportDeepLink(true)
        .apply {
            // Image size is set only when both dimensions are given; otherwise it stays unset.
            if (imageWidthPx != null && imageHeightPx != null) {
                setImageAcceptedSize(imageWidthPx, imageHeightPx)
            }
        }
        .setMediaExtra(mediaExtra)
        .setUserID(userId)
        .setAdLoadType(loadType)
        .build()
}

/**
 * A null or blank SDK message becomes "Unknown ad error", and no cause is attached.
 */
private fun CSJAdError.asException(): PangleAdException {
    return PangleAdException(
        PangleAdError(
            code = code,
            message = msg.orEmpty().ifBlank { "Unknown ad error" }
        )
    )
}

/**
 * A null or blank message becomes "Unknown ad error", so the resulting message is never blank.
 */
internal fun Int.toException(message: String?): PangleAdException {
    return PangleAdException(
        PangleAdError(
            code = this,
            message = message.orEmpty().ifBlank { "Unknown ad error" }
        )
    )
}

private fun PangleAdError.asException(): PangleAdException {
    return PangleAdException(this)
}

// Reads a value from the mediation manager's show-eCPM info via reflection; null if absent, blank or failing.
internal fun Any.resolveMediationValue(methodName: String): String? {
    return runCatching {
        // javaClass.methods lists only public methods, so each getter in the chain must be public
        // and take no arguments.
        val mediationManager = javaClass.methods
            .firstOrNull { it.name == "getMediationManager" && it.parameterCount == 0 }
            ?.invoke(this)
            ?: return@runCatching null

        val showEcpm = mediationManager.javaClass.methods
            .firstOrNull { it.name == "getShowEcpm" && it.parameterCount == 0 }
            ?.invoke(mediationManager)
            ?: return@runCatching null

        // The result is the value's toString(), so a non-string return is turned into text.
        showEcpm.javaClass.methods
            .firstOrNull { it.name == methodName && it.parameterCount == 0 }
            ?.invoke(showEcpm)
            ?.toString()
            ?.takeIf { it.isNotBlank() }
    }.getOrNull()
}
