/*
 * Preloads the second cold-start splash ad through the coordinator without needing an activity,
 * and returns null when that call throws.
 */
package com.quadador.enjoydj.ui.feature.ad

import com.quadador.enjoydj.sdk.ads.LoadedPangleSplashAd

internal class ColdStartSplash2AdLoader(
    private val coordinator: AppAdCoordinator
) {
    suspend fun load(): LoadedPangleSplashAd? =
        runCatching {
            coordinator.preloadSplashAd(
                "YOUR_SPLASH_CODE_ID",
                "cold_splash_2"
            )
        }.getOrNull()
}
