// Stand-in for the DJX content SDK (not on any registry): the app's privacy switches. The stand-in reads no device ids.
package com.bytedance.sdk.djx

abstract class IDJXPrivacyController {
    open fun isCanUseOAID(): Boolean = true

    open fun isCanUseAndroidId(): Boolean = true

    open fun isCanUseMac(): Boolean = true

    open fun isCanUseSerialNumber(): Boolean = true

    open fun isCanUseGAID(): Boolean = true

    open fun isCanUseICCID(): Boolean = true

    open fun isCanUseOperatorInfo(): Boolean = true

    open fun isCanUsePhoneState(): Boolean = true

    open fun getAndroidId(): String? = null

    open fun getImei(): String? = null

    open fun getImsi(): String? = null

    open fun isOnlyICPNumber(): Boolean = false

    open fun isTeenagerMode(): Boolean = false
}
