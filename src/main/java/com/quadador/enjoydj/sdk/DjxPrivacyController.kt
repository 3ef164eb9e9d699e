/*
 * Answers the DJX SDK's privacy queries. OAID use follows the privacy-agreement flag from
 * WelcomePolicyStore on each query, every other identifier check returns false, and every
 * identifier getter returns null.
 */
package com.quadador.enjoydj.sdk

import android.app.Application
import android.util.Log
import com.bytedance.sdk.djx.IDJXPrivacyController
import com.quadador.enjoydj.ui.feature.welcome.WelcomePolicyStore

internal class DjxPrivacyController(private val application: Application) : IDJXPrivacyController() {
    // OAID is only allowed once the user has accepted the privacy agreement; all other identifiers stay blocked.
    override fun isCanUseOAID(): Boolean = hasAcceptedPrivacyAgreement()

    override fun isCanUseAndroidId(): Boolean = false

    override fun isCanUseMac(): Boolean = false

    override fun isCanUseSerialNumber(): Boolean = false

    override fun isCanUseGAID(): Boolean = false

    override fun isCanUseICCID(): Boolean = false

    override fun isCanUseOperatorInfo(): Boolean = false

    override fun isCanUsePhoneState(): Boolean = false

    override fun getAndroidId(): String? = null

    override fun getImei(): String? = null

    override fun getImsi(): String? = null

    /**
     * ICP-number-only mode and teenager mode both report off.
     */
    override fun isOnlyICPNumber(): Boolean = false

    override fun isTeenagerMode(): Boolean = false

    /**
     * The flag is read fresh on each call, so accepting the agreement later enables OAID without
     * rebuilding this controller.
     */
    private fun hasAcceptedPrivacyAgreement(): Boolean {
        val accepted = WelcomePolicyStore.hasAcceptedPrivacyAgreement(application)
        Log.d("DjxSdkControllers", "DJX privacy check accepted=$accepted")
        return accepted
    }
}
