/*
 * Preloads the second splash ad through AppAdCoordinator with a fixed code ID and label; any
 * exception during preload yields null.
 */
package com.quadador.enjoydj.ui.feature.ad

import com.quadador.enjoydj.sdk.ads.LoadedPangleSplashAd

/** 第二段开屏广告。 */
internal class Splash2Loader(
    private val coordinator: AppAdCoordinator,
) {
    suspend fun load(): LoadedPangleSplashAd? {
        return runCatching {
            coordinator.preloadSplashAd(
                codeId = "103973566",
                label = "newbie_splash_2",
            )
        }.getOrNull()
    }
}
