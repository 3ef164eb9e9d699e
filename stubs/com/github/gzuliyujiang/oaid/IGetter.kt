// Stand-in for Android_CN_OAID (device-id service, not on a reachable registry): result callback of an OAID lookup.
package com.github.gzuliyujiang.oaid

interface IGetter {
    fun onOAIDGetComplete(result: String?)
    fun onOAIDGetError(error: Exception?)
}
