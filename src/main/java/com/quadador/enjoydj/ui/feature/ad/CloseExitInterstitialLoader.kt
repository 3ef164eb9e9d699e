/*
 * Preloads the full-screen interstitial for the newbie reward exit through AppAdCoordinator, using
 * a fixed code ID and label.
 */
package com.quadador.enjoydj.ui.feature.ad

import androidx.fragment.app.FragmentActivity
import com.quadador.enjoydj.sdk.ads.LoadedPangleFullScreenAd

/** 预加载新手奖励退出时的全屏插屏；加载失败返回 null。 */
internal class CloseExitInterstitialLoader(
    private val coordinator: AppAdCoordinator,
    private val activity: FragmentActivity,
) {
    suspend fun load(): LoadedPangleFullScreenAd? {
        // runCatching turns any exception from the preload into null rather than throwing it.
        return runCatching {
            coordinator.preloadInterstitialAd(
                activity = activity,
                codeId = "103974994",
                label = "newbie_reward_exit_interstitial",
            )
        }.getOrNull()
    }
}
