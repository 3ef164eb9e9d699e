/*
 * Relays full-screen ad callbacks to a DramaAdLifecycleReporter and tags the show and close logs
 * with the drama id. Show, click and close each use their own reporter mark. Video completion and
 * skip go through markCustom with fixed event names.
 */
package com.quadador.enjoydj.ui.feature.player

import android.util.Log
import com.quadador.enjoydj.sdk.ads.LoadedPangleFullScreenAd
import com.quadador.enjoydj.sdk.ads.PangleFullScreenListener
import com.quadador.enjoydj.telemetry.DramaAdLifecycleReporter

internal class PlayerInterstitialListener(
    private val reporter: DramaAdLifecycleReporter,
    private val dramaId: Long,
) : PangleFullScreenListener {
    override fun onShow(ad: LoadedPangleFullScreenAd) {
        reporter.markShow(ad)
        // The PlayerScreen log tag groups these entries with the player screen's other logs.
        Log.d("PlayerScreen", "player start interstitial show dramaId=$dramaId codeId=YOUR_CODE_ID")
    }

    override fun onClick(ad: LoadedPangleFullScreenAd) {
        reporter.markClick(ad)
    }

    override fun onClose(ad: LoadedPangleFullScreenAd) {
        reporter.markClose(ad)
        Log.d("PlayerScreen", "player start interstitial close dramaId=$dramaId codeId=YOUR_CODE_ID")
    }

    override fun onVideoComplete(ad: LoadedPangleFullScreenAd) {
        reporter.markCustom(ad, "video_complete")
    }

    override fun onSkipped(ad: LoadedPangleFullScreenAd) {
        reporter.markCustom(ad, "skipped")
    }
}
