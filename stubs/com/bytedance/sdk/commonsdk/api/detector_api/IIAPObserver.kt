// Stand-in for ByteDance commonsdk's detector API (not on any registry): receives payment SDK detection events.
package com.bytedance.sdk.commonsdk.api.detector_api

interface IIAPObserver {
    fun onIAPSdkDetectedEvent(event: IAPSdkEvent)
}
