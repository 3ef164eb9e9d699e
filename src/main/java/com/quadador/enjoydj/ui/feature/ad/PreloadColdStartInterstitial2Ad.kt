/*
 * Preloads the second cold-start interstitial through the coordinator; if the preload throws, the
 * result is null.
 */
package com.quadador.enjoydj.ui.feature.ad

import androidx.fragment.app.FragmentActivity

import com.quadador.enjoydj.sdk.ads.LoadedPangleFullScreenAd

internal suspend fun preloadColdStartInterstitial2Ad(
    coordinator: AppAdCoordinator,
    activity: FragmentActivity,
): LoadedPangleFullScreenAd? =
    runCatching {
        // The slot id and label are fixed literals.
        coordinator.preloadInterstitialAd(
            activity,
            "103975617",
            "cold_interstitial_2",
        )
    }.getOrNull()
