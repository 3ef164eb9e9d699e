/*
 * Preloads the first hot-start splash ad, tagged hot_splash_1, without an activity, and yields
 * null if the coordinator call throws.
 */
package com.quadador.enjoydj.ui.feature.ad

import com.quadador.enjoydj.sdk.ads.LoadedPangleSplashAd

internal class HotStartSplashAdLoader(
    private val coordinator: AppAdCoordinator
) {
    suspend fun load(): LoadedPangleSplashAd? =
        runCatching {
            coordinator.preloadSplashAd(
                "YOUR_SPLASH_CODE_ID",
                "hot_splash_1"
            )
        }.getOrNull()
}
