/*
 * Keeps a cached OAID and a flag for whether the system OAID was already queried, in a private
 * SharedPreferences file written asynchronously via apply.
 */
package com.quadador.enjoydj.telemetry

import android.content.Context
import android.content.SharedPreferences

class DramaOaidStore(context: Context) {
  private val prefs: SharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

  // A blank stored value counts as no OAID.
  fun getOaid(): String? {
    val stored = prefs.getString(KEY_OAID, null)
    return stored?.takeIf { it.isNotBlank() }
  }

  fun setOaid(value: String?) {
    // Null is written as an empty string rather than removing the key, so getOaid then returns
    // null.
    prefs.edit().putString(KEY_OAID, value ?: "").apply()
  }

  fun getHasQueriedSystemOaid(): Boolean {
    // False until setHasQueriedSystemOaid has run.
    return prefs.getBoolean(KEY_HAS_QUERIED_SYSTEM_OAID, false)
  }

  fun setHasQueriedSystemOaid(value: Boolean) {
    prefs.edit().putBoolean(KEY_HAS_QUERIED_SYSTEM_OAID, value).apply()
  }

  companion object {
    private const val PREF_NAME = "drama.oaid"
    private const val KEY_OAID = "cached_oaid"
    private const val KEY_HAS_QUERIED_SYSTEM_OAID = "has_queried_system_oaid"
  }
}
