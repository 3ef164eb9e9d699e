/*
 * Checks whether the Alipay and WeChat payment SDK classes can be loaded and reports which ones
 * are present. detectIAPSdks probes each class by name and collects the matches in a fixed order,
 * Alipay then WeChat. Only when at least one is found does it send an event carrying that list to
 * every registered observer, and it then returns the list.
 */
package com.bytedance.sdk.djx.proguard3.i

import android.text.TextUtils

import com.bytedance.sdk.commonsdk.api.detector_api.IAPSdkEvent
import com.bytedance.sdk.commonsdk.api.detector_api.IIAPObserver

class IAPSdkDetector {
    private val observers: List<IIAPObserver> = ArrayList()

    companion object {
        const val IAP_SDK_DETECTION_SUCCESS_CODE = 2001
        const val IAP_SDK_DETECTION_FAILURE_CODE = 2002
        const val SDK_LIST = "sdk_list"
    }

    /**
     * Returns an empty list and notifies no one when neither class loads. With both present, the
     * list is [IAP_SDK_ALIPAY, IAP_SDK_WX] and the event code becomes 2001.
     */
    fun detectIAPSdks(): List<IAPSdkEvent.IAPSdk> {
        var eventCode = IAP_SDK_DETECTION_FAILURE_CODE
        val availableSdks = ArrayList<IAPSdkEvent.IAPSdk>()
        // step1: 检查是否存在支付宝 sdk
        if (hasAlipaySdk()) {
            availableSdks.add(IAPSdkEvent.IAPSdk.IAP_SDK_ALIPAY)
            eventCode = IAP_SDK_DETECTION_SUCCESS_CODE
        }
        // step2: 检查是否存在微信 sdk
        if (hasWxSdk()) {
            availableSdks.add(IAPSdkEvent.IAPSdk.IAP_SDK_WX)
            eventCode = IAP_SDK_DETECTION_SUCCESS_CODE
        }
        if (eventCode == IAP_SDK_DETECTION_SUCCESS_CODE) {
            val dataMap = mapOf(SDK_LIST to availableSdks)
            val event = IAPSdkEvent(code = eventCode, dataMap = dataMap)
            observers.forEach {
                it.onIAPSdkDetectedEvent(event)
            }
        }

        return availableSdks
    }

    private fun hasWxSdk(): Boolean {
        return try {
            isClassPresent("com.tencent.mm.opensdk.openapi.WXAPIFactory")
        } catch (exception: Exception) {
            false
        }
    }

    private fun hasAlipaySdk(): Boolean {
        return try {
            isClassPresent("com.alipay.sdk.app.OpenAuthTask")
        } catch (exception: Exception) {
            false
        }
    }

    /**
     * Class.forName also runs the class's static initializers. Only ClassNotFoundException is
     * caught here, so other Exception subtypes reach the callers, which turn them into false.
     */
    private fun isClassPresent(className: String): Boolean {
        if(TextUtils.isEmpty(className)){
            return false
        }
        return try {
            Class.forName(className)
            true
        } catch (exception: ClassNotFoundException) {
            false
        }
    }
}
