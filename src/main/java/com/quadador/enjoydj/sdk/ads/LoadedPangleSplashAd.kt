/*
 * Wraps a preloaded splash ad so callers can read its mediation extras, reach its view, attach a
 * download listener and display it. bind registers a splash listener and then asks the SDK to show
 * the splash inside the given container. The show, click and close callbacks are forwarded to the
 * optional PangleSplashListener with this wrapper in place of the SDK object.
 */
package com.quadador.enjoydj.sdk.ads

import android.view.View
import android.view.ViewGroup
import com.bytedance.sdk.openadsdk.CSJSplashAd
import com.bytedance.sdk.openadsdk.TTAppDownloadListener

/**
 * 开屏槽位的预加载产物。业务拿到后通过 [bind] 展示到 `ViewGroup` 并注册 [PangleSplashListener]。
 */
class LoadedPangleSplashAd internal constructor(
    private val ad: CSJSplashAd,
) {
    /** @see com.quadador.enjoydj.sdk.ads.LoadedPangleFeedAd.mediaExtraInfo */
    val mediaExtraInfo: Map<String, Any> get() = ad.mediaExtraInfo ?: emptyMap()

    /** @see com.quadador.enjoydj.sdk.ads.LoadedPangleFeedAd.mediationSlotId */
    fun mediationSlotId(): String? = ad.resolveMediationValue("getSlotId")

    /** @see com.quadador.enjoydj.sdk.ads.LoadedPangleFeedAd.mediationEcpm */
    fun mediationEcpm(): String? = ad.resolveMediationValue("getEcpm")

    /** 开屏视图。 */
    fun splashView(): View = ad.splashView

    /** @see com.quadador.enjoydj.sdk.ads.LoadedPangleFeedAd.setDownloadListener */
    fun setDownloadListener(listener: TTAppDownloadListener) {
        ad.setDownloadListener(listener)
    }

    /**
     * 把开屏视图绑到 [container]，并注册生命周期 [listener]；关闭时通过
     * [PangleSplashListener.onClose] 交回关闭类型。
     */
    fun bind(container: ViewGroup, listener: PangleSplashListener? = null) {
        // The listener is set before showSplashView so the show callback reaches it. Calling bind
        // again replaces it.
        ad.setSplashAdListener(object : CSJSplashAd.SplashAdListener {
            override fun onSplashAdShow(splashAd: CSJSplashAd) {
                listener?.onShow(this@LoadedPangleSplashAd)
            }

            override fun onSplashAdClick(splashAd: CSJSplashAd) {
                listener?.onClick(this@LoadedPangleSplashAd)
            }

            // The SDK's close type integer is forwarded untouched. Its meaning is left to the
            // listener.
            override fun onSplashAdClose(splashAd: CSJSplashAd, closeType: Int) {
                listener?.onClose(this@LoadedPangleSplashAd, closeType)
            }
        })
        ad.showSplashView(container)
    }
}
