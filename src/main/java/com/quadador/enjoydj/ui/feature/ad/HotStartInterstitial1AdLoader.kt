/*
 * Preloads the first hot-start interstitial with the given activity, tagged hot_interstitial_1,
 * and turns any exception from the coordinator into null.
 */
package com.quadador.enjoydj.ui.feature.ad

import androidx.fragment.app.FragmentActivity
import com.quadador.enjoydj.sdk.ads.LoadedPangleFullScreenAd

internal class HotStartInterstitial1AdLoader(
    private val coordinator: AppAdCoordinator,
    private val activity: FragmentActivity
) {
    /**
     * Failures come back as null rather than as exceptions.
     */
    suspend fun load(): LoadedPangleFullScreenAd? =
        runCatching {
            coordinator.preloadInterstitialAd(
                activity,
                "YOUR_INTERSTITIAL_CODE_ID",
                "hot_interstitial_1"
            )
        }.getOrNull()
}
