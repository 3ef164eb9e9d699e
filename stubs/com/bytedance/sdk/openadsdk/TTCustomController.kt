// Stand-in for the Pangle/CSJ ad SDK (an ad service, not rebuilt): the app's privacy hooks.
package com.bytedance.sdk.openadsdk

abstract class TTCustomController {
    open fun isCanUseLocation(): Boolean = true
    open fun isCanUsePhoneState(): Boolean = true
    open fun isCanUseWriteExternal(): Boolean = true
    open fun isCanUseAndroidId(): Boolean = true
    open fun isCanUseWifiState(): Boolean = true
    open fun isCanUseMessage(): Boolean = true
    open fun isCanUsePermissionRecordAudio(): Boolean = true
    open fun getDevImei(): String? = null
    open fun getAndroidId(): String? = null
    open fun getDevOaid(): String? = null
    open fun getMacAddress(): String? = null
}
