/*
 * Wraps a preloaded full-screen video ad so callers can read its mediation extras, attach a
 * download listener and show it. show first installs an interaction listener, then asks the SDK to
 * play the ad on the given Activity. The listener hands each SDK callback it overrides to the
 * optional PangleFullScreenListener, passing this wrapper instead of the raw SDK object, so
 * callers never deal with TTFullScreenVideoAd directly.
 */
package com.quadador.enjoydj.sdk.ads

import android.app.Activity
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAppDownloadListener
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd

/**
 * 全屏视频槽位的预加载产物。本层不做"是否该展示"的判定，这类策略交给业务。
 */
class LoadedPangleFullScreenAd internal constructor(
    private val ad: TTFullScreenVideoAd,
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
     * 展示全屏视频。只有 [ritScene] 非空且 [sceneTag] 非空白时才带场景参数展示，否则走无参版本。
     */
    fun show(
        activity: Activity,
        listener: PangleFullScreenListener? = null,
        ritScene: TTAdConstant.RitScenes? = null,
        sceneTag: String? = null,
    ) {
        // The listener is set on every show call, replacing any earlier one, and is in place
        // before playback is requested. A null listener still registers this object, so callbacks
        // arrive and are simply dropped.
        ad.setFullScreenVideoAdInteractionListener(
            object : TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
                override fun onAdShow() {
                    listener?.onShow(this@LoadedPangleFullScreenAd)
                }

                override fun onAdVideoBarClick() {
                    listener?.onClick(this@LoadedPangleFullScreenAd)
                }

                override fun onAdClose() {
                    listener?.onClose(this@LoadedPangleFullScreenAd)
                }

                override fun onVideoComplete() {
                    listener?.onVideoComplete(this@LoadedPangleFullScreenAd)
                }

                override fun onSkippedVideo() {
                    listener?.onSkipped(this@LoadedPangleFullScreenAd)
                }
            },
        )
        // Both scene arguments must be usable. For example, ritScene set with sceneTag "  " counts
        // as blank, so the plain overload runs and the scene is dropped.
        if (ritScene != null && !sceneTag.isNullOrBlank()) {
            ad.showFullScreenVideoAd(activity, ritScene, sceneTag)
        } else {
            ad.showFullScreenVideoAd(activity)
        }
    }
}
