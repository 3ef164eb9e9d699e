package com.quadador.enjoydj.ui.feature.ad

import androidx.fragment.app.FragmentActivity

import com.quadador.enjoydj.sdk.ads.LoadedPangleFullScreenAd
import com.quadador.enjoydj.sdk.ads.PangleAdManager
import com.quadador.enjoydj.sdk.ads.PangleInterstitialAdRequest
import com.quadador.enjoydj.telemetry.DramaAdLifecycleSession

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads one interstitial on the main dispatcher and returns it. Returns null if loading or
 * reporting throws; the failure is logged and reported, not rethrown. A cancellation, such as the
 * caller's timeout, is rethrown unreported.
 */
internal suspend fun preloadInterstitialAdOnMain(
    activity: FragmentActivity,
    codeId: String,
    coordinator: AppAdCoordinator,
    session: DramaAdLifecycleSession,
): LoadedPangleFullScreenAd? =
    withContext(Dispatchers.Main.immediate) {
        // bind and markFill run inside this catch, so an exception from either also yields null.
        runCatching {
            val interstitialLoader = PangleAdManager.from(activity).interstitial
            val loaded =
                interstitialLoader.load(
                    PangleInterstitialAdRequest(codeId = codeId),
                    activity,
                )
            // The ad is bound to the session before the fill is marked.
            coordinator.adLifecycleReporter.bind(loaded, session)
            coordinator.adLifecycleReporter.markFill(session)
            loaded
        }.onFailure { t ->
            if (t is CancellationException) throw t
            coordinator.adLifecycleReporter.markFail(session = session, errorMessage = t.message)
            flowWarn("插屏广告预加载失败：广告位=$codeId", t)
        }.getOrNull()
    }
