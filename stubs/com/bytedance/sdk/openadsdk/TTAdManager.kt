// Stand-in for the Pangle/CSJ ad SDK (an ad service, not rebuilt): hands out ad loaders.
package com.bytedance.sdk.openadsdk

import android.content.Context

class TTAdManager internal constructor() {
    fun createAdNative(context: Context): TTAdNative = TTAdNative(context)
}
