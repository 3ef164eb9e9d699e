/*
 * Plugin result envelope with a code, a message and a reassignable data payload. The companion
 * defines the error (0) and success (1) code values.
 */
package com.elroro.flutter_base.plugins.models

import androidx.annotation.Keep

@Keep
data class PluginResult<T>(
    val code: Int,
    val msg: String,
    var data: T
) {
    companion object {
        const val CODE_ERROR: Int = 0
        const val CODE_SUCCESS: Int = 1
    }
}
