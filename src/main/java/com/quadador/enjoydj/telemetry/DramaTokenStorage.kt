/*
 * Persists the user token in private SharedPreferences so that it survives restarts;
 * ensureUserToken reads it before deciding whether to call userInit.
 */
package com.quadador.enjoydj.telemetry

import android.content.Context

class DramaTokenStorage(context: Context) {
    private val prefs = context.getSharedPreferences("drama.telemetry", Context.MODE_PRIVATE)

    var userToken: String?
        get() = prefs.getString(USER_TOKEN_KEY, null)
        set(value) {
            // apply writes to disk asynchronously but updates memory at once, so the next read
            // sees the new value.
            prefs.edit().putString(USER_TOKEN_KEY, value).apply()
        }

    companion object {
        private const val USER_TOKEN_KEY = "enjoydj_user_token"
    }
}
