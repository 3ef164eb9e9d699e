package com.quadador.enjoydj.ui.feature.ad

import androidx.fragment.app.FragmentActivity
import com.quadador.enjoydj.sdk.ads.LoadedPangleRewardAd

/** 新手奖励激励视频；加载失败返回 null。 */
class RewardLoader(
    private val coordinator: AppAdCoordinator,
    private val activity: FragmentActivity,
) {
    /**
     * Shares its code ID with PreActionRewardLoader, and usageTag separates them. Any exception
     * during preload returns null.
     */
    suspend fun load(): LoadedPangleRewardAd? {
        return runCatching {
            coordinator.preloadRewardAd(
                activity = activity,
                codeId = "103974057",
                usageTag = "newbie_reward",
            )
        }.getOrNull()
    }
}
