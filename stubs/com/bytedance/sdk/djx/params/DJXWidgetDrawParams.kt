// Stand-in for the DJX content SDK (not on any registry): options of the feed widget.
package com.bytedance.sdk.djx.params

import android.view.View
import com.bytedance.sdk.djx.interfaces.listener.IDJXDrawListener
import com.bytedance.sdk.djx.model.DJXDramaDetailConfig

class DJXWidgetDrawParams private constructor() {
    internal var hideClose = false
    internal var closeListener: View.OnClickListener? = null
    internal var enableRefresh = false
    internal var showGuide = false
    internal var drawContentType = 0
    internal var drawChannelType = 0
    internal var hideChannelName = false
    internal var hideDramaInfo = false
    internal var hideDramaEnter = false
    internal var titleTopMargin = 0
    internal var progressBarStyle = 0
    internal var detailConfig: DJXDramaDetailConfig? = null
    internal var listener: IDJXDrawListener? = null

    fun hideClose(hide: Boolean, listener: View.OnClickListener?): DJXWidgetDrawParams = apply {
        hideClose = hide
        closeListener = listener
    }

    fun enableRefresh(enable: Boolean): DJXWidgetDrawParams = apply { enableRefresh = enable }

    fun showGuide(show: Boolean): DJXWidgetDrawParams = apply { showGuide = show }

    fun drawContentType(type: Int): DJXWidgetDrawParams = apply { drawContentType = type }

    fun drawChannelType(type: Int): DJXWidgetDrawParams = apply { drawChannelType = type }

    fun hideChannelName(hide: Boolean): DJXWidgetDrawParams = apply { hideChannelName = hide }

    fun hideDramaInfo(hide: Boolean): DJXWidgetDrawParams = apply { hideDramaInfo = hide }

    fun hideDramaEnter(hide: Boolean): DJXWidgetDrawParams = apply { hideDramaEnter = hide }

    fun titleTopMargin(margin: Int): DJXWidgetDrawParams = apply { titleTopMargin = margin }

    fun progressBarStyle(style: Int): DJXWidgetDrawParams = apply { progressBarStyle = style }

    fun detailConfig(config: DJXDramaDetailConfig): DJXWidgetDrawParams = apply { detailConfig = config }

    fun listener(listener: IDJXDrawListener): DJXWidgetDrawParams = apply { this.listener = listener }

    companion object {
        @JvmStatic
        fun obtain(): DJXWidgetDrawParams = DJXWidgetDrawParams()
    }
}
