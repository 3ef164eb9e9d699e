/*
 * Receives show, click and render outcomes for a loaded feed ad. Every method defaults to a no-op,
 * so implementers override only the callbacks they need.
 */
package com.quadador.enjoydj.sdk.ads

import android.view.View

interface PangleFeedListener {
    fun onShow(ad: LoadedPangleFeedAd, view: View?, type: Int) = Unit
    fun onClick(ad: LoadedPangleFeedAd, view: View?, type: Int) = Unit
    fun onRenderSuccess(ad: LoadedPangleFeedAd, view: View?, width: Float, height: Float) = Unit
    fun onRenderFail(ad: LoadedPangleFeedAd, view: View?, message: String?, code: Int) = Unit
}
