// Stand-in for the Pangle/CSJ ad SDK (an ad service, not rebuilt): a reward ad that shows, completes, grants the slot's reward and closes.
package com.bytedance.sdk.openadsdk

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper

class TTRewardVideoAd internal constructor(private val slot: AdSlot) {
    interface RewardAdInteractionListener {
        fun onAdShow()
        fun onAdVideoBarClick()
        fun onAdClose()
        fun onVideoComplete()
        fun onVideoError()
        fun onRewardVerify(rewardVerify: Boolean, rewardAmount: Int, rewardName: String?, errorCode: Int, errorMsg: String?)
        fun onRewardArrived(isRewardValid: Boolean, rewardType: Int, extraInfo: Bundle?)
        fun onSkippedVideo()
    }

    private var listener: RewardAdInteractionListener? = null

    val mediaExtraInfo: Map<String, Any>? = null

    fun setDownloadListener(listener: TTAppDownloadListener) = Unit

    fun setRewardAdInteractionListener(listener: RewardAdInteractionListener) {
        this.listener = listener
    }

    /**
     * Unlike the SDK, no video plays here: one main-thread post fires show, completion, a verified
     * reward of the slot's amount and name, then close, ignoring the activity.
     */
    fun showRewardVideoAd(activity: Activity) {
        Handler(Looper.getMainLooper()).post {
            listener?.onAdShow()
            listener?.onVideoComplete()
            listener?.onRewardVerify(true, slot.rewardAmount, slot.rewardName, 0, null)
            listener?.onRewardArrived(true, 0, Bundle())
            listener?.onAdClose()
        }
    }

    fun showRewardVideoAd(activity: Activity, ritScene: TTAdConstant.RitScenes, sceneTag: String) {
        showRewardVideoAd(activity)
    }
}
