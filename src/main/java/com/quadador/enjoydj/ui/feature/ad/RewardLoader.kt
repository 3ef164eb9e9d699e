package com.quadador.enjoydj.ui.feature.ad

import androidx.fragment.app.FragmentActivity
import com.quadador.enjoydj.sdk.ads.LoadedPangleRewardAd

/** 新手奖励激励视频；加载失败返回 null。 */
internal class RewardLoader(
    private val coordinator: AppAdCoordinator,
    private val activity: FragmentActivity,
) {
    /**
     * Shares its code ID with PreActionRewardLoader, and label separates them. Any exception
     * during preload returns null.
     */
    suspend fun load(): LoadedPangleRewardAd? {
        return runCatching {
            coordinator.preloadRewardAd(
                activity = activity,
                codeId = "103974057",
                label = "newbie_reward",
            )
        }.getOrNull()
    }
}
