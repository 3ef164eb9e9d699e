// Stand-in for the DJX content SDK (not on any registry): lets the app show the SDK's messages.
package com.bytedance.sdk.djx

import android.content.Context

abstract class IDJXToastController {
    /** Returns true when the app showed the message itself. */
    open fun onToast(context: Context?, message: String?, toastType: DJXToastType?): Boolean = false
}

enum class DJXToastType {
    NORMAL,
}
