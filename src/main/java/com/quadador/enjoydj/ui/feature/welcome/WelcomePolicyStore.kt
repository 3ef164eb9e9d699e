/*
 * Persists whether the privacy agreement was accepted as a boolean in a private SharedPreferences
 * file, and reads false until it is set.
 */
package com.quadador.enjoydj.ui.feature.welcome

import android.content.Context
import android.content.SharedPreferences

class WelcomePolicyStore(context: Context) {

    private val prefs: SharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    var hasAcceptedPrivacyAgreement: Boolean
        get() = prefs.getBoolean(KEY_ACCEPTED_PRIVACY_AGREEMENT, false)
        set(value) {
            // apply writes to disk asynchronously, but reads in the same process see the new value
            // at once.
            prefs.edit()
                .putBoolean(KEY_ACCEPTED_PRIVACY_AGREEMENT, value)
                .apply()
        }

    companion object {
        private const val PREF_NAME = "enjoydj_welcome_policy"
        private const val KEY_ACCEPTED_PRIVACY_AGREEMENT = "accepted_privacy_agreement"

        /**
         * Reads the same file and key without creating an instance, for one-off checks.
         */
        fun hasAcceptedPrivacyAgreement(context: Context): Boolean {
            return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .getBoolean(KEY_ACCEPTED_PRIVACY_AGREEMENT, false)
        }
    }
}
