// Stand-in for the Pangle/CSJ ad SDK (an ad service, not rebuilt): constants (scenes are passed through only).
package com.bytedance.sdk.openadsdk

object TTAdConstant {
    enum class RitScenes
}
