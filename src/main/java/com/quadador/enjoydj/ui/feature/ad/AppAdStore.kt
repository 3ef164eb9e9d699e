/*
 * Persists the newbie-completed flag in a private preferences file. Once the flag is set to true,
 * nothing here clears it.
 */
package com.quadador.enjoydj.ui.feature.ad

import android.content.Context
import android.content.SharedPreferences

class AppAdStore(context: Context) {

    private val prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    fun hasCompletedNewbieFlow(): Boolean {
        return prefs.getBoolean(KEY_LOCAL_NEWBIE_COMPLETED, false)
    }

    fun markNewbieFlowCompleted() {
        // apply writes in the background, so the call returns before the value reaches disk.
        prefs.edit().putBoolean(KEY_LOCAL_NEWBIE_COMPLETED, true).apply()
    }

    companion object {
        private const val PREF_NAME = "enjoydj_app_ad_flow"
        private const val KEY_LOCAL_NEWBIE_COMPLETED = "local_newbie_completed"
    }
}
