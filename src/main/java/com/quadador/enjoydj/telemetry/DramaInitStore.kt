/*
 * Persists the init payload's SDK URL, agreement texts and video wait seconds in private
 * SharedPreferences and exposes each as a StateFlow. The backing MutableStateFlows live in the
 * companion. The first instance creates them under a lock on the companion and seeds them from
 * prefs; later instances reuse them without rereading prefs. update writes all four values with
 * apply and then publishes them to the flows, so collectors can see new values before the disk
 * write finishes.
 */
package com.quadador.enjoydj.telemetry

import android.content.Context
import android.content.SharedPreferences
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class DramaInitStore(context: Context) {

    private val prefs: SharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    /**
     * Seeded from prefs so values survive restarts. Before any update, the wait is 15. The flows
     * are shared by every instance, so an update through one reaches collectors of another.
     */
    private val _sdkUrl = synchronized(Companion) {
        sharedSdkUrl ?: MutableStateFlow(prefs.getString(KEY_SDK_URL, "").orEmpty()).also { sharedSdkUrl = it }
    }
    private val _videoWaitSec = synchronized(Companion) {
        sharedVideoWaitSec ?: MutableStateFlow(prefs.getInt(KEY_VIDEO_WAIT_SEC, DEFAULT_VIDEO_WAIT_SEC))
            .also { sharedVideoWaitSec = it }
    }

    private val _privacyAgreement = synchronized(Companion) {
        sharedPrivacyAgreement ?: MutableStateFlow(prefs.getString(KEY_PRIVACY_AGREEMENT, "").orEmpty())
            .also { sharedPrivacyAgreement = it }
    }
    private val _userAgreement = synchronized(Companion) {
        sharedUserAgreement ?: MutableStateFlow(prefs.getString(KEY_USER_AGREEMENT, "").orEmpty())
            .also { sharedUserAgreement = it }
    }

    val sdkUrl: StateFlow<String> = _sdkUrl.asStateFlow()
    val privacyAgreement: StateFlow<String> = _privacyAgreement.asStateFlow()
    val userAgreement: StateFlow<String> = _userAgreement.asStateFlow()
    val videoWaitSec: StateFlow<Int> = _videoWaitSec.asStateFlow()

    fun update(data: DramaInitData?) {
        // A null data object resets every string to empty rather than keeping the old values.
        val sdk = data?.sdk_url.orEmpty()
        val privacy = data?.privacy_agreement.orEmpty()
        val user = data?.user_agreement.orEmpty()
        // A null, zero or negative wait falls back to the default: video_wait_sec = 0 stores 15,
        // while 30 stores 30.
        val wait = data?.video_wait_sec?.takeIf { it > 0 } ?: DEFAULT_VIDEO_WAIT_SEC
        // apply updates the in-memory prefs at once and writes to disk in the background, so
        // update does not block on I/O.
        prefs.edit()
            .putString(KEY_SDK_URL, sdk)
            .putString(KEY_PRIVACY_AGREEMENT, privacy)
            .putString(KEY_USER_AGREEMENT, user)
            .putInt(KEY_VIDEO_WAIT_SEC, wait)
            .apply()
        // StateFlow ignores a value equal to the current one, so fields that did not change emit
        // nothing to collectors.
        _sdkUrl.value = sdk
        _privacyAgreement.value = privacy
        _userAgreement.value = user
        _videoWaitSec.value = wait
    }

    companion object {
        private const val PREF_NAME = "enjoydj_drama_init"
        private const val KEY_SDK_URL = "sdk_url"
        private const val KEY_PRIVACY_AGREEMENT = "privacy_agreement"
        private const val KEY_USER_AGREEMENT = "user_agreement"
        private const val KEY_VIDEO_WAIT_SEC = "video_wait_sec"
        private const val DEFAULT_VIDEO_WAIT_SEC = 15

        /**
         * Process-wide flows, null until the first store instance creates them inside
         * synchronized(Companion).
         */
        private var sharedSdkUrl: MutableStateFlow<String>? = null
        private var sharedPrivacyAgreement: MutableStateFlow<String>? = null
        private var sharedUserAgreement: MutableStateFlow<String>? = null
        private var sharedVideoWaitSec: MutableStateFlow<Int>? = null
    }
}
