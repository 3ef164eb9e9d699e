// Stand-in for ByteDance commonsdk's detector API (not on any registry): an in-app-payment SDK detection event.
package com.bytedance.sdk.commonsdk.api.detector_api

class IAPSdkEvent(val code: Int, val dataMap: Map<String, Any?>) {
    enum class IAPSdk { IAP_SDK_ALIPAY, IAP_SDK_WX }
}
