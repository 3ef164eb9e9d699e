// Stand-in for Android_CN_OAID (device-id service, not on a reachable registry): answers as a device without OAID support.
package com.github.gzuliyujiang.oaid

import android.content.Context

object DeviceID {
    fun supportedOAID(context: Context): Boolean = false

    fun getOAID(): String = ""

    fun getOAID(context: Context, getter: IGetter) {
        getter.onOAIDGetError(UnsupportedOperationException("OAID is not supported on this device"))
    }
}
