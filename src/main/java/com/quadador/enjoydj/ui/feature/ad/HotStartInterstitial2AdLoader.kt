/*
 * Preloads the second hot-start interstitial, tagged hot_interstitial_2, and turns any exception
 * thrown by the coordinator into null.
 */
package com.quadador.enjoydj.ui.feature.ad

import androidx.fragment.app.FragmentActivity
import com.quadador.enjoydj.sdk.ads.LoadedPangleFullScreenAd

internal class HotStartInterstitial2AdLoader(
    private val coordinator: AppAdCoordinator,
    private val activity: FragmentActivity
) {
    /**
     * Only the tag differs from the first interstitial loader; the unit id string is the same.
     */
    suspend fun load(): LoadedPangleFullScreenAd? =
        runCatching {
            coordinator.preloadInterstitialAd(
                activity,
                "YOUR_INTERSTITIAL_CODE_ID",
                "hot_interstitial_2"
            )
        }.getOrNull()
}
