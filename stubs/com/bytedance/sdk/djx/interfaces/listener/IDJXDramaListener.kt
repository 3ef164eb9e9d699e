// Stand-in for the DJX content SDK (not on any registry): events of the drama-detail widget.
package com.bytedance.sdk.djx.interfaces.listener

abstract class IDJXDramaListener {
    /** A 0-based episode page started; extra holds the drama ("drama") and its fields. */
    open fun onDJXPageChange(page: Int, extra: MutableMap<String, Any>?) {}
}
