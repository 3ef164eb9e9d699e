/*
 * Callbacks for reward-video ad events, each given the loaded ad. Every method has an empty
 * default body, so an implementer overrides only the events it needs.
 */
package com.quadador.enjoydj.sdk.ads

import android.os.Bundle

interface PangleRewardListener {
    fun onShow(ad: LoadedPangleRewardAd) {}
    fun onClick(ad: LoadedPangleRewardAd) {}
    fun onClose(ad: LoadedPangleRewardAd) {}
    fun onSkipped(ad: LoadedPangleRewardAd) {}
    fun onVideoComplete(ad: LoadedPangleRewardAd) {}
    fun onVideoError(ad: LoadedPangleRewardAd) {}
    fun onRewardVerify(
        ad: LoadedPangleRewardAd,
        rewardVerify: Boolean,
        rewardAmount: Int,
        rewardName: String?,
        errorCode: Int,
        errorMessage: String?,
    ) {
    }

    /**
     * The extra Bundle is nullable, so handlers must allow for null.
     */
    fun onRewardArrived(
        ad: LoadedPangleRewardAd,
        rewardValid: Boolean,
        rewardType: Int,
        extra: Bundle?,
    ) {
    }
}
