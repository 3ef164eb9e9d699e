// Stand-in for the Pangle/CSJ ad SDK (an ad service, not rebuilt): the start configuration.
package com.bytedance.sdk.openadsdk

import com.bytedance.sdk.openadsdk.mediation.init.IMediationConfig

class TTAdConfig private constructor(val appId: String?, val useMediation: Boolean) {
    class Builder {
        private var appId: String? = null
        private var useMediation = false

        fun appId(appId: String) = apply { this.appId = appId }
        /**
         * These settings are dropped here; the public TTAdConfig builder keeps them.
         */
        fun appName(appName: String) = this
        fun allowShowNotify(allow: Boolean) = this
        fun supportMultiProcess(support: Boolean) = this
        fun customController(controller: TTCustomController) = this
        fun useMediation(use: Boolean) = apply { useMediation = use }
        fun setMediationConfig(config: IMediationConfig) = this
        fun debug(debug: Boolean) = this
        fun build() = TTAdConfig(appId, useMediation)
    }
}
