/*
 * Wraps a preloaded rewarded video ad so callers can read its mediation extras, attach a download
 * listener and show it. show installs one interaction listener and then asks the SDK to play the
 * ad on the given Activity. The listener hands each SDK callback it overrides to the optional
 * PangleRewardListener, with this wrapper as the first argument. That covers show, click, close,
 * completion, error and skip, plus the two reward notifications. Deciding whether to grant a
 * reward is left to the caller's listener.
 */
package com.quadador.enjoydj.sdk.ads

import android.app.Activity
import android.os.Bundle
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAppDownloadListener
import com.bytedance.sdk.openadsdk.TTRewardVideoAd

/**
 * 激励视频槽位的预加载产物。业务拿到本对象就可以直接 [show]。
 */
class LoadedPangleRewardAd internal constructor(
    private val ad: TTRewardVideoAd,
) {
    /** @see com.quadador.enjoydj.sdk.ads.LoadedPangleFeedAd.mediaExtraInfo */
    val mediaExtraInfo: Map<String, Any> get() = ad.mediaExtraInfo ?: emptyMap()

    /** @see com.quadador.enjoydj.sdk.ads.LoadedPangleFeedAd.mediationSlotId */
    fun mediationSlotId(): String? = ad.resolveMediationValue("getSlotId")

    /** @see com.quadador.enjoydj.sdk.ads.LoadedPangleFeedAd.mediationEcpm */
    fun mediationEcpm(): String? = ad.resolveMediationValue("getEcpm")

    /** @see com.quadador.enjoydj.sdk.ads.LoadedPangleFeedAd.setDownloadListener */
    fun setDownloadListener(listener: TTAppDownloadListener) {
        ad.setDownloadListener(listener)
    }

    /**
     * 展示激励视频。只有 [ritScene] 非空且 [sceneTag] 非空白时才带场景参数展示，否则走无参版本。
     */
    fun show(
        activity: Activity,
        listener: PangleRewardListener? = null,
        ritScene: TTAdConstant.RitScenes? = null,
        sceneTag: String? = null,
    ) {
        // Registered before playback and replaced on each show call. With a null listener every
        // callback, the reward ones included, is received and ignored.
        ad.setRewardAdInteractionListener(
            object : TTRewardVideoAd.RewardAdInteractionListener {
                override fun onAdShow() {
                    listener?.onShow(this@LoadedPangleRewardAd)
                }

                override fun onAdVideoBarClick() {
                    listener?.onClick(this@LoadedPangleRewardAd)
                }

                override fun onAdClose() {
                    listener?.onClose(this@LoadedPangleRewardAd)
                }

                override fun onVideoComplete() {
                    listener?.onVideoComplete(this@LoadedPangleRewardAd)
                }

                override fun onVideoError() {
                    listener?.onVideoError(this@LoadedPangleRewardAd)
                }

                // The SDK's verification result, amount, name and error fields are forwarded
                // unchanged. rewardName and errorMsg are typed nullable here, so the listener must
                // handle null.
                override fun onRewardVerify(
                    rewardVerify: Boolean,
                    rewardAmount: Int,
                    rewardName: String?,
                    errorCode: Int,
                    errorMsg: String?,
                ) {
                    listener?.onRewardVerify(
                        this@LoadedPangleRewardAd,
                        rewardVerify,
                        rewardAmount,
                        rewardName,
                        errorCode,
                        errorMsg,
                    )
                }

                // The reward-arrival signal is forwarded as is. The extra Bundle may be null and
                // is not copied or inspected here.
                override fun onRewardArrived(
                    isRewardValid: Boolean,
                    rewardType: Int,
                    extraInfo: Bundle?,
                ) {
                    listener?.onRewardArrived(
                        this@LoadedPangleRewardAd,
                        isRewardValid,
                        rewardType,
                        extraInfo,
                    )
                }

                override fun onSkippedVideo() {
                    listener?.onSkipped(this@LoadedPangleRewardAd)
                }
            }
        )
        // Scene arguments are used only as a pair. A null ritScene, or a null or blank sceneTag,
        // falls back to the single-argument show.
        if (ritScene != null && !sceneTag.isNullOrBlank()) {
            ad.showRewardVideoAd(activity, ritScene, sceneTag)
        } else {
            ad.showRewardVideoAd(activity)
        }
    }
}
