/*
 * Response payload with a token string and an integer is_attribution, kept intact under code
 * shrinking by @Keep.
 */
package com.elroro.flutter_base.network.models

import androidx.annotation.Keep

@Keep
data class ActiveReportResult(val token: String, val is_attribution: Int)
