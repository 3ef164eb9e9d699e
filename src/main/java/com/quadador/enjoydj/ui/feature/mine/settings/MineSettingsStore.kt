/*
 * Persists user settings as boolean flags, a password string and a byte count in one private
 * SharedPreferences file, each exposed as a read-write property. Every getter reads straight from
 * the preferences with a per-key default from the companion object, so a key never written reports
 * its default. Every setter saves through apply(), which updates the in-memory preferences at once
 * and writes to disk in the background. The class keeps no other state, so separate instances see
 * the same values.
 */
package com.quadador.enjoydj.ui.feature.mine.settings

import android.content.Context
import android.content.SharedPreferences

class MineSettingsStore(context: Context) {
    /**
     * MODE_PRIVATE limits the file to this app, and every instance opening PREF_NAME reads and
     * writes the same file.
     */
    private val prefs: SharedPreferences =
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    var autoMuteEnabled: Boolean
        get() = prefs.getBoolean(KEY_AUTO_MUTE_ENABLED, DEFAULT_AUTO_MUTE_ENABLED)
        set(value) = prefs.edit().putBoolean(KEY_AUTO_MUTE_ENABLED, value).apply()

    var pushNotificationEnabled: Boolean
        get() = prefs.getBoolean(KEY_PUSH_NOTIFICATION_ENABLED, DEFAULT_PUSH_NOTIFICATION_ENABLED)
        set(value) = prefs.edit().putBoolean(KEY_PUSH_NOTIFICATION_ENABLED, value).apply()

    var systemPermissionListEnabled: Boolean
        get() = prefs.getBoolean(
            KEY_SYSTEM_PERMISSION_LIST_ENABLED,
            DEFAULT_SYSTEM_PERMISSION_LIST_ENABLED
        )
        set(value) = prefs.edit().putBoolean(KEY_SYSTEM_PERMISSION_LIST_ENABLED, value).apply()

    var personalInfoCollectionEnabled: Boolean
        get() = prefs.getBoolean(
            KEY_PERSONAL_INFO_COLLECTION_ENABLED,
            DEFAULT_PERSONAL_INFO_COLLECTION_ENABLED
        )
        set(value) = prefs.edit()
            .putBoolean(KEY_PERSONAL_INFO_COLLECTION_ENABLED, value)
            .apply()

    var thirdPartyInfoShareEnabled: Boolean
        get() = prefs.getBoolean(
            KEY_THIRD_PARTY_INFO_SHARE_ENABLED,
            DEFAULT_THIRD_PARTY_INFO_SHARE_ENABLED
        )
        set(value) = prefs.edit()
            .putBoolean(KEY_THIRD_PARTY_INFO_SHARE_ENABLED, value)
            .apply()

    var minorModeEnabled: Boolean
        get() = prefs.getBoolean(KEY_MINOR_MODE_ENABLED, DEFAULT_MINOR_MODE_ENABLED)
        set(value) = prefs.edit().putBoolean(KEY_MINOR_MODE_ENABLED, value).apply()

    /**
     * getString returns a nullable String, so orEmpty guarantees callers a non-null value.
     */
    var minorModePassword: String
        get() = prefs.getString(KEY_MINOR_MODE_PASSWORD, DEFAULT_MINOR_MODE_PASSWORD).orEmpty()
        set(value) = prefs.edit().putString(KEY_MINOR_MODE_PASSWORD, value).apply()

    /**
     * Until the first write this reports DEFAULT_CACHE_BYTES (3,615,872). Once the setter or
     * clearCache stores a value, the stored number wins, so a cleared cache keeps reading 0
     * afterwards.
     */
    var cacheBytes: Long
        get() = prefs.getLong(KEY_CACHE_BYTES, DEFAULT_CACHE_BYTES)
        set(value) = prefs.edit().putLong(KEY_CACHE_BYTES, value).apply()

    fun clearCache() {
        // Goes through the setter, so only the persisted counter changes and nothing else is
        // removed by this method.
        cacheBytes = 0L
    }

    companion object {
        private const val PREF_NAME = "enjoydj_mine_settings"
        private const val KEY_AUTO_MUTE_ENABLED = "auto_mute_enabled"
        private const val KEY_PUSH_NOTIFICATION_ENABLED = "push_notification_enabled"
        private const val KEY_SYSTEM_PERMISSION_LIST_ENABLED = "system_permission_list_enabled"
        private const val KEY_PERSONAL_INFO_COLLECTION_ENABLED =
            "personal_info_collection_enabled"
        private const val KEY_THIRD_PARTY_INFO_SHARE_ENABLED = "third_party_info_share_enabled"
        private const val KEY_MINOR_MODE_ENABLED = "minor_mode_enabled"
        private const val KEY_MINOR_MODE_PASSWORD = "minor_mode_password"
        private const val KEY_CACHE_BYTES = "cache_bytes"
        /**
         * A default applies only while its key is absent, so editing one changes what users who
         * never touched that setting see.
         */
        private const val DEFAULT_AUTO_MUTE_ENABLED = true
        private const val DEFAULT_PUSH_NOTIFICATION_ENABLED = true
        private const val DEFAULT_SYSTEM_PERMISSION_LIST_ENABLED = true
        private const val DEFAULT_PERSONAL_INFO_COLLECTION_ENABLED = false
        private const val DEFAULT_THIRD_PARTY_INFO_SHARE_ENABLED = false
        private const val DEFAULT_MINOR_MODE_ENABLED = false
        private const val DEFAULT_MINOR_MODE_PASSWORD = ""
        private const val DEFAULT_CACHE_BYTES = 3_615_872L
    }
}
