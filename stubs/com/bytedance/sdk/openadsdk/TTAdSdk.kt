// Stand-in for the Pangle/CSJ ad SDK (an ad service, not rebuilt): init and start succeed, then ads can be loaded.
package com.bytedance.sdk.openadsdk

import android.content.Context

object TTAdSdk {
    interface Callback {
        fun success()
        fun fail(code: Int, msg: String?)
    }

    private var config: TTAdConfig? = null
    private var ready = false
    private val adManager = TTAdManager()

    fun init(context: Context, config: TTAdConfig) {
        this.config = config
    }

    fun start(callback: Callback) {
        if (config == null) {
            callback.fail(-1, "TTAdSdk.init was not called")
            return
        }
        ready = true
        callback.success()
    }

    fun isSdkReady(): Boolean = ready

    fun isOpenMediationMap(): Boolean = config?.useMediation == true

    fun getAdManager(): TTAdManager = adManager
}
