// Stand-in for the Pangle/CSJ ad SDK (an ad service, not rebuilt): a feed ad rendered as a plain view.
package com.bytedance.sdk.openadsdk

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View

class TTNativeExpressAd internal constructor(context: Context, private val slot: AdSlot) {
    interface ExpressAdInteractionListener {
        fun onAdClicked(view: View?, type: Int)
        fun onAdShow(view: View?, type: Int)
        fun onRenderFail(view: View?, msg: String?, code: Int)
        fun onRenderSuccess(view: View?, width: Float, height: Float)
    }

    private var listener: ExpressAdInteractionListener? = null

    val mediaExtraInfo: Map<String, Any>? = null

    val expressAdView: View = View(context)

    fun setExpressInteractionListener(listener: ExpressAdInteractionListener) {
        this.listener = listener
    }

    fun setDownloadListener(listener: TTAppDownloadListener) = Unit

    /**
     * Unlike the SDK, which renders ad content and reports onAdShow on display, this stub reports
     * render success at the slot's accepted size and onAdShow at once, on a blank view.
     */
    fun render() {
        Handler(Looper.getMainLooper()).post {
            listener?.onRenderSuccess(expressAdView, slot.expressViewAcceptedWidth, slot.expressViewAcceptedHeight)
            listener?.onAdShow(expressAdView, 0)
        }
    }

    fun destroy() {
        listener = null
    }
}
