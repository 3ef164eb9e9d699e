package com.quadador.enjoydj.ui.feature.ad

import androidx.fragment.app.FragmentActivity
import com.quadador.enjoydj.sdk.ads.LoadedPangleFullScreenAd

/**
 * 弹框里自动播放的插屏广告。
 *
 * 加载失败时静默返回 null。
 */
internal class PreActionInterstitialLoader(
    private val coordinator: AppAdCoordinator,
    private val activity: FragmentActivity,
) {
    /**
     * Uses the same code ID as PreDialogInterstitialLoader; only label tells the two placements
     * apart. Any failure returns null.
     */
    suspend fun load(): LoadedPangleFullScreenAd? {
        return runCatching {
            coordinator.preloadInterstitialAd(
                activity = activity,
                codeId = "103975616",
                label = "newbie_dialog_auto_interstitial",
            )
        }.getOrNull()
    }
}
