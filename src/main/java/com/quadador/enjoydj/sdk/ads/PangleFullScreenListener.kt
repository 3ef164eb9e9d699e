/*
 * Receives the show, click, skip, completion and close events of a full-screen ad. Each is a no-op
 * unless overridden.
 */
package com.quadador.enjoydj.sdk.ads

interface PangleFullScreenListener {
    fun onShow(ad: LoadedPangleFullScreenAd) = Unit
    fun onClick(ad: LoadedPangleFullScreenAd) = Unit
    fun onSkipped(ad: LoadedPangleFullScreenAd) = Unit
    fun onVideoComplete(ad: LoadedPangleFullScreenAd) = Unit
    fun onClose(ad: LoadedPangleFullScreenAd) = Unit
}
