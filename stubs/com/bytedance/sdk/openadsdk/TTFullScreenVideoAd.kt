// Stand-in for the Pangle/CSJ ad SDK (an ad service, not rebuilt): a full-screen ad that shows, completes and closes.
package com.bytedance.sdk.openadsdk

import android.app.Activity
import android.os.Handler
import android.os.Looper

class TTFullScreenVideoAd internal constructor() {
    interface FullScreenVideoAdInteractionListener {
        fun onAdShow()
        fun onAdVideoBarClick()
        fun onAdClose()
        fun onVideoComplete()
        fun onSkippedVideo()
    }

    private var listener: FullScreenVideoAdInteractionListener? = null

    val mediaExtraInfo: Map<String, Any>? = null

    fun setDownloadListener(listener: TTAppDownloadListener) = Unit

    fun setFullScreenVideoAdInteractionListener(listener: FullScreenVideoAdInteractionListener) {
        this.listener = listener
    }

    /**
     * Nothing is displayed here and activity is unused; the public SDK opens its own full-screen
     * player activity.
     */
    fun showFullScreenVideoAd(activity: Activity) {
        Handler(Looper.getMainLooper()).post {
            listener?.onAdShow()
            listener?.onVideoComplete()
            listener?.onAdClose()
        }
    }

    fun showFullScreenVideoAd(activity: Activity, ritScene: TTAdConstant.RitScenes, sceneTag: String) {
        showFullScreenVideoAd(activity)
    }
}
