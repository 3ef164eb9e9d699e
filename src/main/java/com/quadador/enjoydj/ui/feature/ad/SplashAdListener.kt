/*
 * Forwards splash ad show, click and close callbacks to the lifecycle reporter. Show and click are
 * logged with the request's step name and slot ID.
 */
package com.quadador.enjoydj.ui.feature.ad

import com.quadador.enjoydj.sdk.ads.LoadedPangleSplashAd
import com.quadador.enjoydj.sdk.ads.PangleSplashListener
import com.quadador.enjoydj.telemetry.DramaAdLifecycleReporter

internal class SplashAdListener(
    private val adLifecycleReporter: DramaAdLifecycleReporter,
    private val request: SplashRequest,
    private val onComplete: (String) -> Unit,
) : PangleSplashListener {

    override fun onShow(ad: LoadedPangleSplashAd) {
        adLifecycleReporter.markShow(ad)
        flowLog("开屏广告展示：节点=${stepDisplayName(request.label)}，广告位=${request.codeId}")
    }

    override fun onClick(ad: LoadedPangleSplashAd) {
        adLifecycleReporter.markClick(ad)
        flowLog("开屏广告点击：节点=${stepDisplayName(request.label)}，广告位=${request.codeId}")
    }

    override fun onClose(ad: LoadedPangleSplashAd, closeType: Int) {
        adLifecycleReporter.markClose(ad)
        // Only close finishes the request. The callback gets a reason string built from the close
        // type, for example close_2 when closeType is 2.
        onComplete("close_$closeType")
    }
}
