/*
 * Shows a rewarded video for AppAdCoordinator, using the preloaded ad or loading one on demand,
 * then suspends until waitForRewardResult reports how it ended.
 */
package com.quadador.enjoydj.ui.feature.ad

import androidx.fragment.app.FragmentActivity

import com.quadador.enjoydj.sdk.ads.LoadedPangleRewardAd

internal suspend fun AppAdCoordinator.showRewardAd(
    preloadedAd: LoadedPangleRewardAd?,
    activity: FragmentActivity,
    codeId: String,
    label: String,
): RewardOutcome = runCatching {
    val ad = preloadedAd ?: preloadRewardAd(activity, codeId, label)
    if (ad == null) {
        flowWarn("激励视频跳过：节点=${stepDisplayName(label)}，广告位=$codeId，原因=加载失败或超时")
        RewardOutcome(RewardResult.Failed, false)
    } else {
        waitForRewardResult(activity, ad, label, codeId)
    }
}.getOrElse { error ->
    flowWarn("激励视频失败：节点=${stepDisplayName(label)}，广告位=$codeId", error)
    // A thrown error gets the same Failed outcome as a load miss, so callers receive a
    // RewardOutcome rather than an exception.
    RewardOutcome(RewardResult.Failed, false)
}
