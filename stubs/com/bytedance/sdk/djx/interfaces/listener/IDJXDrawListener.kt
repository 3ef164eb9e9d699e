// Stand-in for the DJX content SDK (not on any registry): events and the custom overlay of the feed widget.
package com.bytedance.sdk.djx.interfaces.listener

import android.view.View
import android.view.ViewGroup

abstract class IDJXDrawListener {
    /** A page of feed items arrived; each map holds the drama ("drama") and its fields. */
    open fun onDJXRequestSuccess(data: List<Map<String, Any>>?) {}

    open fun onDJXRequestFail(code: Int, msg: String?, extra: Map<String, Any>?) {}

    /** The 0-based feed position shown changed. */
    open fun onDJXPageChange(position: Int, extra: Map<String, Any>?) {}

    /** A view laid over the feed item in parent, made anew for each item shown. */
    open fun createCustomView(parent: ViewGroup?, extra: Map<String, Any>?): View? = null
}
