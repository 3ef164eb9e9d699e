/*
 * Shows an interstitial ad for AppAdCoordinator, using the preloaded ad or loading one on demand,
 * then suspends until it closes; errors are logged as warnings, not rethrown.
 */
package com.quadador.enjoydj.ui.feature.ad

import androidx.fragment.app.FragmentActivity

import com.quadador.enjoydj.sdk.ads.LoadedPangleFullScreenAd

internal suspend fun AppAdCoordinator.showInterstitialAd(
    preloadedAd: LoadedPangleFullScreenAd?,
    activity: FragmentActivity,
    codeId: String,
    label: String,
): Result<Unit> =
    runCatching {
        val ad = preloadedAd ?: preloadInterstitialAd(activity, codeId, label)
        // A load miss still returns a successful Result; only a thrown error makes it a failure.
        if (ad == null) {
            flowWarn("插屏广告跳过：节点=${stepDisplayName(label)}，广告位=$codeId，原因=加载失败或超时")
        } else {
            waitForInterstitialClose(activity, ad, label, codeId)
        }
    }.onFailure { flowWarn("插屏广告失败：节点=${stepDisplayName(label)}，广告位=$codeId", it) }
