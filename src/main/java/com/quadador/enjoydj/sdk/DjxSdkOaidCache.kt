/*
 * Holds one optional string, visible across threads through @Volatile.
 */
package com.quadador.enjoydj.sdk

internal object DjxSdkOaidCache {
    @Volatile
    var value: String? = null
}
