/*
 * Preloads one reward ad for the cold-start flow through the shared coordinator, tagged
 * cold_reward, and turns any thrown failure into a null result.
 */
package com.quadador.enjoydj.ui.feature.ad

import androidx.fragment.app.FragmentActivity
import com.quadador.enjoydj.sdk.ads.LoadedPangleRewardAd

internal class ColdStartRewardAdLoader(
    private val coordinator: AppAdCoordinator,
    private val activity: FragmentActivity
) {
    /**
     * Callers get null instead of an exception.
     */
    suspend fun load(): LoadedPangleRewardAd? =
        runCatching {
            coordinator.preloadRewardAd(
                activity,
                "YOUR_REWARD_CODE_ID",
                "cold_reward"
            )
        }.getOrNull()
}
