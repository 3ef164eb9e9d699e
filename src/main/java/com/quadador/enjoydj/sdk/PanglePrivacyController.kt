/*
 * Answers the Pangle ad SDK's device-data questions. Every capability flag returns false, and the
 * IMEI, Android ID and MAC address getters return null. Only the OAID can be non-null. It comes
 * from DjxSdkOaidCache, and only after WelcomePolicyStore reports that the privacy agreement was
 * accepted.
 */
package com.quadador.enjoydj.sdk

import android.app.Application
import android.util.Log

import com.bytedance.sdk.openadsdk.TTCustomController
import com.quadador.enjoydj.ui.feature.welcome.WelcomePolicyStore

private const val TAG = "DjxSdkControllers"

class PanglePrivacyController(
    private val application: Application
) : TTCustomController() {

    /**
     * Acceptance is queried on each call and not stored in this instance.
     */
    private fun hasAcceptedPrivacyAgreement(): Boolean {
        val accepted = WelcomePolicyStore.hasAcceptedPrivacyAgreement(application)
        Log.d(TAG, "Pangle privacy check accepted=$accepted")
        return accepted
    }

    override fun isCanUseLocation(): Boolean = false

    override fun isCanUsePhoneState(): Boolean = false

    override fun isCanUseWriteExternal(): Boolean = false

    override fun isCanUseAndroidId(): Boolean = false

    override fun getDevImei(): String? = null

    override fun getAndroidId(): String? = null

    // The OAID is only handed out once the privacy agreement has been accepted.
    override fun getDevOaid(): String? {
        if (!hasAcceptedPrivacyAgreement()) {
            Log.d(TAG, "Pangle getDevOaid skipped before privacy agreement accepted")
            return null
        }
        // The log line after this records only whether an OAID is present, not the identifier
        // itself.
        val value = DjxSdkOaidCache.value
        Log.d(TAG, "Pangle getDevOaid returning cached value present=${!value.isNullOrBlank()}")
        // Whatever the cache holds, including null or a blank string, is passed to the SDK
        // unchanged.
        return DjxSdkOaidCache.value
    }

    override fun getMacAddress(): String? = null

    override fun isCanUseWifiState(): Boolean = false

    override fun isCanUseMessage(): Boolean = false

    override fun isCanUsePermissionRecordAudio(): Boolean = false
}
