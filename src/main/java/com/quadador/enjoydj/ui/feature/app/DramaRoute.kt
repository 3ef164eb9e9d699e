/*
 * Lists every screen and dialog that the DramaAppState back stack can hold, and the last entry in
 * that stack is the one shown. Welcome is the default starting route, and the first four values
 * form the welcome flow.
 */
package com.quadador.enjoydj.ui.feature.app

enum class DramaRoute {
    Welcome,
    WelcomeDialog,
    WelcomeSplashAd,
    WelcomePermissionDialog,

    Home,
    Player,
    DetailIntro,
    DetailSelection,
    Plaza,
    Watchlist,
    WatchlistManage,
    History,
    Rank,
    Mine,
    MyComments,
    MyLikes,
    MessageCenter,
    Downloading,
    Downloaded,
    Settings,
    HelpFeedback,
    PrivacySettings,
    UserAgreement,
    SystemPermissionList,
    PersonalInfoCollectionList,
    ThirdPartyInfoSharingList,
    PlaySettingsOn,
    PlaySettingsOff,
    AccountSecurity,
    ChangePhoneRequestCode,
    ChangePhoneCountdown,
    ChangePhoneResend,
    ChangePhoneBindNew,
    OneTapLogin,
    SmsLogin,
    MinorModeDialog,
    MinorModeInfo,
    SetPasswordDialog,
}
