// Stand-in for the Pangle/CSJ ad SDK (an ad service, not rebuilt): how an ad is loaded.
package com.bytedance.sdk.openadsdk

enum class TTAdLoadType { LOAD }
