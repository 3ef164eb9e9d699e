package com.quadador.enjoydj.sdk.ads

import android.view.View
import com.bytedance.sdk.openadsdk.TTAppDownloadListener
import com.bytedance.sdk.openadsdk.TTNativeExpressAd

/**
 * 信息流槽位的预加载产物。把穿山甲 [TTNativeExpressAd] 包成一层强类型包装。
 *
 * 调用者职责：
 * - 通过 [expressAdView] 拿到原生渲染视图，自行加到容器里。
 * - 通过 [render] 触发渲染（并注册一份可选的 [PangleFeedListener]）。
 * - 退出时调用 [destroy]。
 *
 * 注意：**不要**再用 `setExpressInteractionListener(...)` 直接给底层 ad 注册监听——[render] 会覆盖它。
 */
class LoadedPangleFeedAd internal constructor(
    private val ad: TTNativeExpressAd,
) {
    /** 原生渲染用的 View。 */
    fun expressAdView(): View = ad.expressAdView

    /** SDK 返回的扩展信息；SDK 返回 null 时给空 Map。 */
    val mediaExtraInfo: Map<String, Any> get() = ad.mediaExtraInfo ?: emptyMap()

    /** 按方法名 `getSlotId` 解析出的中介层 slot id。 */
    fun mediationSlotId(): String? = ad.resolveMediationValue("getSlotId")

    /** 按方法名 `getEcpm` 解析出的中介层 eCPM。 */
    fun mediationEcpm(): String? = ad.resolveMediationValue("getEcpm")

    /**
     * 绑定渲染监听并触发 `ad.render()`。**调用方必须用本回调接 Feed 自己的逻辑，不要再调用
     * [TTNativeExpressAd.setExpressInteractionListener]**。
     *
     * 回调里的 SDK 参数按可空处理，原样透传给 [listener]。
     */
    fun render(listener: PangleFeedListener? = null) {
        // This replaces any earlier interaction listener, even when listener is null. Each
        // callback passes this wrapper rather than the SDK ad, and nullable SDK arguments go
        // through unchanged.
        ad.setExpressInteractionListener(object : TTNativeExpressAd.ExpressAdInteractionListener {
            override fun onAdClicked(view: View?, type: Int) {
                listener?.onClick(this@LoadedPangleFeedAd, view, type)
            }

            override fun onAdShow(view: View?, type: Int) {
                listener?.onShow(this@LoadedPangleFeedAd, view, type)
            }

            override fun onRenderFail(view: View?, msg: String?, code: Int) {
                listener?.onRenderFail(this@LoadedPangleFeedAd, view, msg, code)
            }

            override fun onRenderSuccess(view: View?, width: Float, height: Float) {
                listener?.onRenderSuccess(this@LoadedPangleFeedAd, view, width, height)
            }
        })
        // The listener is set before render() so that render callbacks cannot be missed.
        ad.render()
    }

    /**
     * 挂一个下载回调，追踪下载 / 安装生命周期。重复调用会替换之前的监听。
     */
    fun setDownloadListener(listener: TTAppDownloadListener) {
        ad.setDownloadListener(listener)
    }

    /** 释放底层 SDK 对象。 */
    fun destroy() {
        ad.destroy()
    }
}
