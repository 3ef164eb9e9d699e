// Stand-in for the Pangle/CSJ ad SDK (an ad service, not rebuilt): a load or render error.
package com.bytedance.sdk.openadsdk

class CSJAdError(val code: Int, val msg: String?)
