// Stand-in for Android_CN_OAID (device-id service, not on a reachable registry): this machine has no OAID provider.
package com.github.gzuliyujiang.oaid

import android.app.Application
import android.content.Context

object DeviceIdentifier {
    fun register(application: Application) = Unit

    fun getOAID(context: Context): String = DeviceID.getOAID()
}
