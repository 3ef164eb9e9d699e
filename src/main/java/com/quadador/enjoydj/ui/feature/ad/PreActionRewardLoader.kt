package com.quadador.enjoydj.ui.feature.ad

import androidx.fragment.app.FragmentActivity
import com.quadador.enjoydj.sdk.ads.LoadedPangleRewardAd

/**
 * 弹框里自动播放的穿山甲激励视频广告。
 *
 * 加载失败时静默返回 null。
 */
internal class PreActionRewardLoader(
    private val coordinator: AppAdCoordinator,
    private val activity: FragmentActivity,
) {
    /**
     * Uses the same code ID as RewardLoader; label marks this as the automatic dialog
     * placement. Any failure returns null.
     */
    suspend fun load(): LoadedPangleRewardAd? {
        return runCatching {
            coordinator.preloadRewardAd(
                activity = activity,
                codeId = "103974057",
                label = "newbie_dialog_auto_reward",
            )
        }.getOrNull()
    }
}
