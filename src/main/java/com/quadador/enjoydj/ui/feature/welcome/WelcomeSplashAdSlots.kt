/*
 * Collects the splash ad slot IDs; the default sequence holds only the first slot, while
 * allSplashAds lists all three.
 */
package com.quadador.enjoydj.ui.feature.welcome

/**
 * 开屏广告位配置。
 *
 * 将所有开屏广告位 ID 集中管理。
 */

object WelcomeSplashAdSlots {
    /** 开屏广告位 */
    const val SplashAd1 = "SPLASH_AD_SLOT_ID_1"

    const val SplashAd2 = "SPLASH_AD_SLOT_ID_2"
    const val SplashAd3 = "SPLASH_AD_SLOT_ID_3"

    /**
     * 默认启用的开屏广告位列表。
     */
    val defaultSequence = listOf(SplashAd1)

    /**
     * 所有开屏广告位。
     */
    val allSplashAds = listOf(SplashAd1, SplashAd2, SplashAd3)
}
