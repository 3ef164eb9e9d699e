/*
 * Loads one splash ad through the Pangle manager with a 5-second timeout and the given image size;
 * on success it binds the ad to the lifecycle session and records a fill. Any failure is logged as
 * a warning and yields null instead of throwing.
 */
package com.quadador.enjoydj.ui.feature.ad

import android.content.Context

import com.quadador.enjoydj.sdk.ads.LoadedPangleSplashAd
import com.quadador.enjoydj.sdk.ads.PangleAdManager
import com.quadador.enjoydj.sdk.ads.PangleSplashAdRequest
import com.quadador.enjoydj.telemetry.DramaAdLifecycleReporter
import com.quadador.enjoydj.telemetry.DramaAdLifecycleSession

internal class SplashAdLoader(
    private val context: Context,
    private val request: SplashRequest,
    private val widthPx: Int,
    private val heightPx: Int,
    private val reporter: DramaAdLifecycleReporter,
    private val session: DramaAdLifecycleSession,
) {
    suspend fun load(): LoadedPangleSplashAd? {
        return runCatching {
            PangleAdManager.from(context).splash.load(
                request = PangleSplashAdRequest(
                    codeId = request.codeId,
                    timeoutMillis = 5_000,
                    imageWidthPx = widthPx,
                    imageHeightPx = heightPx,
                ),
                context = context,
            ).also { ad ->
                reporter.bind(ad, session)
                // This is also inside runCatching, so an exception from bind or markFill makes the
                // result null as well.
                reporter.markFill(session)
            }
        }.onFailure { error ->
            flowWarn("开屏广告失败：节点=${stepDisplayName(request.label)}，广告位=${request.codeId}", error)
        }.getOrNull()
    }
}
