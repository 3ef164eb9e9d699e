/*
 * Reacts to Pangle feed ad events for one episode slot. Every event is reported to the lifecycle
 * reporter, and on a successful render the ad view is made visible at full size inside the
 * container.
 */
package com.quadador.enjoydj.sdk

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.quadador.enjoydj.sdk.ads.LoadedPangleFeedAd
import com.quadador.enjoydj.sdk.ads.PangleFeedListener
import com.quadador.enjoydj.telemetry.DramaAdLifecycleReporter

class EpisodeFeedAdListener(
    private val reporter: DramaAdLifecycleReporter,
    private val container: FrameLayout
) : PangleFeedListener {
    override fun onRenderSuccess(ad: LoadedPangleFeedAd, view: View?, width: Float, height: Float) {
        reporter.markCustom(ad, "render_success")
        container.visibility = View.VISIBLE
        // Falls back to the ad's own express view when the callback passes no view.
        val adView = view ?: ad.expressAdView()
        adView.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        // A view can have only one parent, so it is first detached from any other parent; an ad
        // already in this container is left in place rather than re-added.
        if (adView.parent !== container) {
            (adView.parent as? ViewGroup)?.removeView(adView)
            container.removeAllViews()
            container.addView(adView)
        }
    }

    override fun onRenderFail(ad: LoadedPangleFeedAd, view: View?, message: String?, code: Int) {
        reporter.markFail(ad, code, message, "render_fail")
    }

    override fun onShow(ad: LoadedPangleFeedAd, view: View?, type: Int) {
        reporter.markShow(ad)
    }

    override fun onClick(ad: LoadedPangleFeedAd, view: View?, type: Int) {
        reporter.markClick(ad)
    }
}
