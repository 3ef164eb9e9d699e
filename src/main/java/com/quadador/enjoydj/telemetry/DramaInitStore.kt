package com.quadador.enjoydj.telemetry

import android.content.Context
import android.content.SharedPreferences
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class DramaInitStore(context: Context) {

    private val prefs: SharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    private val _sdkUrl = MutableStateFlow(prefs.getString(KEY_SDK_URL, "").orEmpty())
    /**
     * Seeded from prefs so values survive restarts. Before any update, the wait is 15.
     */
    private val _videoWaitSec = MutableStateFlow(prefs.getInt(KEY_VIDEO_WAIT_SEC, DEFAULT_VIDEO_WAIT_SEC))

    val sdkUrl: StateFlow<String> = _sdkUrl.asStateFlow()
    val videoWaitSec: StateFlow<Int> = _videoWaitSec.asStateFlow()

    fun update(data: DramaInitData?) {
        // Null data resets sdk_url to "" and the wait to the default.
        val sdk = data?.sdk_url.orEmpty()
        // A wait of 0 or below falls back to 15, e.g. -3 gives 15.
        val wait = data?.video_wait_sec?.takeIf { it > 0 } ?: DEFAULT_VIDEO_WAIT_SEC
        prefs.edit()
            .putString(KEY_SDK_URL, sdk)
            .putInt(KEY_VIDEO_WAIT_SEC, wait)
            .apply()
        // apply() writes to disk asynchronously, but the flows change at once.
        _sdkUrl.value = sdk
        _videoWaitSec.value = wait
    }

    companion object {
        private const val PREF_NAME = "enjoydj_drama_init"
        private const val KEY_SDK_URL = "sdk_url"
        private const val KEY_VIDEO_WAIT_SEC = "video_wait_sec"
        private const val DEFAULT_VIDEO_WAIT_SEC = 15
    }
}
