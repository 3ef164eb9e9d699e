/*
 * Splash-ad callbacks with empty default bodies; onClose also receives an integer close type.
 */
package com.quadador.enjoydj.sdk.ads

interface PangleSplashListener {
    fun onShow(ad: LoadedPangleSplashAd) {}
    fun onClick(ad: LoadedPangleSplashAd) {}
    fun onClose(ad: LoadedPangleSplashAd, closeType: Int) {}
}
