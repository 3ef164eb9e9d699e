/*
 * Loads one reward ad on the main dispatcher, binds it to the telemetry session and marks a fill,
 * then returns it; any throw is logged and yields null.
 */
package com.quadador.enjoydj.ui.feature.ad

import androidx.fragment.app.FragmentActivity

import com.quadador.enjoydj.sdk.ads.LoadedPangleRewardAd
import com.quadador.enjoydj.sdk.ads.PangleAdManager
import com.quadador.enjoydj.sdk.ads.PangleRewardAdRequest
import com.quadador.enjoydj.telemetry.DramaAdLifecycleSession

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * A null result looks the same whether loading or reporting failed.
 */
internal suspend fun preloadRewardAdOnMain(
    activity: FragmentActivity,
    codeId: String,
    coordinator: AppAdCoordinator,
    session: DramaAdLifecycleSession,
): LoadedPangleRewardAd? =
    withContext(Dispatchers.Main.immediate) {
        // If load, bind or markFill throws, the remaining steps are skipped, so no fill is marked
        // and no ad is returned.
        runCatching {
            val rewardLoader = PangleAdManager.from(activity).reward
            val loaded =
                rewardLoader.load(
                    PangleRewardAdRequest(
                        codeId = codeId,
                        rewardName = "reward",
                        rewardAmount = 1,
                    ),
                    activity,
                )
            coordinator.adLifecycleReporter.bind(loaded, session)
            coordinator.adLifecycleReporter.markFill(session)
            loaded
        }.onFailure { t ->
            flowWarn("激励视频预加载失败：广告位=$codeId", t)
        }.getOrNull()
    }
