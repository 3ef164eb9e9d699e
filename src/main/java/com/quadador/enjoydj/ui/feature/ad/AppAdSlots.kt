/*
 * Holds the slot ID strings that splash, interstitial and reward ad requests use, grouped by ad
 * format.
 */
package com.quadador.enjoydj.ui.feature.ad

/**
 * 广告位 ID 集中定义。
 */
internal object AppAdSlots {

    // #region 开屏广告位
    const val NewbieSplash1 = "PANGLE_CODE_ID_NEWBIE_SPLASH_1"

    const val CommonSplash2 = "PANGLE_CODE_ID_COMMON_SPLASH_2"

    const val StartupSplash1 = "PANGLE_CODE_ID_STARTUP_SPLASH_1"
    // #endregion

    // #region 插屏广告位
    const val TabSwitchInterstitial = "PANGLE_CODE_ID_TAB_SWITCH_INTERSTITIAL"

    const val StartupInterstitial2 = "PANGLE_CODE_ID_STARTUP_INTERSTITIAL_2"

    const val StartupInterstitial1 = "PANGLE_CODE_ID_STARTUP_INTERSTITIAL_1"

    const val NewbiePreDialogInterstitial = "PANGLE_CODE_ID_NEWBIE_PRE_DIALOG_INTERSTITIAL"
    // #endregion

    // #region 奖励广告位
    const val NewbieReward = "PANGLE_CODE_ID_NEWBIE_REWARD"

    // 与 StartupReward 使用同一广告位
    const val IdleReward = "PANGLE_CODE_ID_REWARD"

    /**
     * This has the same value as IdleReward, so idle and startup reward requests go to one slot.
     * Changing either constant alone splits them.
     */
    const val StartupReward = "PANGLE_CODE_ID_REWARD"
    // #endregion

    // #region 新手对话框插屏广告位
    const val NewbieExitInterstitial = "PANGLE_CODE_ID_NEWBIE_EXIT_INTERSTITIAL"
    // #endregion
}
