// Stand-in for the Pangle/CSJ ad SDK (an ad service, not rebuilt): mediation settings.
package com.bytedance.sdk.openadsdk.mediation.init

class MediationConfig private constructor(val https: Boolean) : IMediationConfig {
    class Builder {
        private var https = false

        fun setHttps(https: Boolean) = apply { this.https = https }
        fun build() = MediationConfig(https)
    }
}
