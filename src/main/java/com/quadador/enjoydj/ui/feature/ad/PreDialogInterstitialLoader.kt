package com.quadador.enjoydj.ui.feature.ad

import androidx.fragment.app.FragmentActivity
import com.quadador.enjoydj.sdk.ads.LoadedPangleFullScreenAd

/**
 * 弹框出现前播放的插屏广告。
 */
internal class PreDialogInterstitialLoader(
    private val coordinator: AppAdCoordinator,
    private val activity: FragmentActivity,
) {
    /**
     * Any failure also returns null here. The code ID is shared with PreActionInterstitialLoader,
     * and label separates the two.
     */
    suspend fun load(): LoadedPangleFullScreenAd? {
        return runCatching {
            coordinator.preloadInterstitialAd(
                activity = activity,
                codeId = "103975616",
                label = "newbie_pre_dialog_interstitial",
            )
        }.getOrNull()
    }
}
