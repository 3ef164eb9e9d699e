// Stand-in for the Pangle/CSJ ad SDK (an ad service, not rebuilt): a splash ad that shows a plain view, then closes.
package com.bytedance.sdk.openadsdk

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup

class CSJSplashAd internal constructor(context: Context) {
    interface SplashAdListener {
        fun onSplashAdShow(ad: CSJSplashAd)
        fun onSplashAdClick(ad: CSJSplashAd)
        fun onSplashAdClose(ad: CSJSplashAd, closeType: Int)
    }

    private var listener: SplashAdListener? = null

    val mediaExtraInfo: Map<String, Any>? = null

    val splashView: View = View(context)

    fun setDownloadListener(listener: TTAppDownloadListener) = Unit

    fun setSplashAdListener(listener: SplashAdListener) {
        this.listener = listener
    }

    fun showSplashView(container: ViewGroup) {
        (splashView.parent as? ViewGroup)?.removeView(splashView)
        container.addView(splashView)
        Handler(Looper.getMainLooper()).post {
            listener?.onSplashAdShow(this)
            // Close type 2: the ad ran its time, no skip or click.
            listener?.onSplashAdClose(this, 2)
        }
    }
}
