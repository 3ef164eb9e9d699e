/*
 * Waits for three ad preloads that were started elsewhere and hands back only the second
 * interstitial, so the caller resumes after all three have finished.
 */
package com.quadador.enjoydj.ui.feature.ad

import com.quadador.enjoydj.sdk.ads.LoadedPangleFullScreenAd
import com.quadador.enjoydj.sdk.ads.LoadedPangleSplashAd

import kotlinx.coroutines.Deferred

internal class HotStartAdAwaiter(
    private val splashDeferred: Deferred<LoadedPangleSplashAd?>,
    private val interstitial1Deferred: Deferred<LoadedPangleFullScreenAd?>,
    private val interstitial2Deferred: Deferred<LoadedPangleFullScreenAd?>
) {
    suspend fun await(): LoadedPangleFullScreenAd? {
        // The splash and first interstitial results are dropped; they are awaited only to delay
        // the return, and a failed Deferred would rethrow here.
        splashDeferred.await()
        interstitial1Deferred.await()
        return interstitial2Deferred.await()
    }
}
