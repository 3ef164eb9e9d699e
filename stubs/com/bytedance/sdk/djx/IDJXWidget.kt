// Stand-in for the DJX content SDK (not on any registry): the feed and drama-detail widgets.
package com.bytedance.sdk.djx

import androidx.fragment.app.Fragment
import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams
import com.bytedance.sdk.djx.params.DJXWidgetDrawParams

interface IDJXWidget {
    val fragment: Fragment

    fun destroy()

    /** Moves to a 0-based page: a feed position, or an episode of the detail widget. */
    fun setCurrentPage(page: Int)
}

interface IDJXWidgetFactory {
    fun createDraw(params: DJXWidgetDrawParams): IDJXWidget

    fun createDramaDetail(params: DJXWidgetDramaDetailParams): IDJXWidget
}
