/*
 * Generic response envelope with a numeric code, a message and a typed payload. @Keep stops
 * shrinking from renaming or removing its fields.
 */
package com.elroro.flutter_base.network.core

import androidx.annotation.Keep

@Keep
data class HttpResult<T>(val code: Int, val msg: String, val data: T)
