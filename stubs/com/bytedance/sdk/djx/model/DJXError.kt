// Stand-in for the DJX content SDK (not on any registry): an error handed to IDJXCallback.onError.
package com.bytedance.sdk.djx.model

class DJXError(val code: Int, val msg: String?) {
    override fun toString(): String = "DJXError(code=$code, msg=$msg)"

    companion object {
        const val CODE_NOT_INITIALIZED = -1
        const val CODE_NOT_STARTED = -2
        const val CODE_BAD_PARAMS = -3
        const val CODE_NOT_FOUND = -4
    }
}
