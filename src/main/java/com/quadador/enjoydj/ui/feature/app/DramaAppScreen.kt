/*
 * Hosts the whole app as one composable that picks a screen from the current DramaRoute held in
 * the app state and wires each screen's callbacks to navigation calls on that state. Two effects
 * drive startup: one starts services once the privacy agreement is accepted, the other moves the
 * Welcome route on to the first privacy dialog, the splash ad or Plaza. The routed screens sit in
 * a full-size Box under ProvideDesignScale, with the ad flow host and the uninstall retention
 * dialog drawn above them. Back presses close the retention dialog first, then go back through the
 * app state, then offer the dialog on top-level tabs, and otherwise finish the activity.
 */
package com.quadador.enjoydj.ui.feature.app

import android.app.Application
import android.util.Log
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.fragment.app.FragmentActivity
import com.quadador.enjoydj.MainApplication
import com.quadador.enjoydj.sdk.DjxSdkManager
import com.quadador.enjoydj.telemetry.DramaInitStore
import com.quadador.enjoydj.ui.common.DramaColors
import com.quadador.enjoydj.ui.common.ProvideDesignScale
import com.quadador.enjoydj.ui.common.SyncNavigationBarStyle
import com.quadador.enjoydj.ui.feature.ad.AppAdFlowHost
import com.quadador.enjoydj.ui.feature.ad.AppAdLifecycleTracker
import com.quadador.enjoydj.ui.feature.detail.DetailIntroScreen
import com.quadador.enjoydj.ui.feature.detail.DetailSelectionScreen
import com.quadador.enjoydj.ui.feature.history.HistoryScreen
import com.quadador.enjoydj.ui.feature.home.HomeScreen
import com.quadador.enjoydj.ui.feature.login.OneTapLoginScreen
import com.quadador.enjoydj.ui.feature.login.SmsLoginScreen
import com.quadador.enjoydj.ui.feature.mine.MineScreen
import com.quadador.enjoydj.ui.feature.mine.comment.MyCommentsScreen
import com.quadador.enjoydj.ui.feature.mine.download.DownloadedScreen
import com.quadador.enjoydj.ui.feature.mine.download.DownloadingScreen
import com.quadador.enjoydj.ui.feature.mine.like.MyLikesScreen
import com.quadador.enjoydj.ui.feature.mine.message.MessageCenterScreen
import com.quadador.enjoydj.ui.feature.mine.minor.MinorModeDialogScreen
import com.quadador.enjoydj.ui.feature.mine.minor.MinorModeInfoScreen
import com.quadador.enjoydj.ui.feature.mine.minor.SetPasswordDialogScreen
import com.quadador.enjoydj.ui.feature.mine.security.AccountSecurityScreen
import com.quadador.enjoydj.ui.feature.mine.security.ChangePhoneBindNewScreen
import com.quadador.enjoydj.ui.feature.mine.security.ChangePhoneCountdownScreen
import com.quadador.enjoydj.ui.feature.mine.security.ChangePhoneRequestCodeScreen
import com.quadador.enjoydj.ui.feature.mine.security.ChangePhoneResendScreen
import com.quadador.enjoydj.ui.feature.mine.settings.HelpFeedbackScreen
import com.quadador.enjoydj.ui.feature.mine.settings.PersonalInfoCollectionScreen
import com.quadador.enjoydj.ui.feature.mine.settings.PlaySettingsOffScreen
import com.quadador.enjoydj.ui.feature.mine.settings.PlaySettingsOnScreen
import com.quadador.enjoydj.ui.feature.mine.settings.SettingsScreen
import com.quadador.enjoydj.ui.feature.mine.settings.SystemPermissionListScreen
import com.quadador.enjoydj.ui.feature.mine.settings.ThirdPartyInfoSharingScreen
import com.quadador.enjoydj.ui.feature.mine.settings.WebPageScreen
import com.quadador.enjoydj.ui.feature.mine.settings.privacyPolicyUrl
import com.quadador.enjoydj.ui.feature.mine.settings.userAgreementUrl
import com.quadador.enjoydj.ui.feature.player.PlayerScreen
import com.quadador.enjoydj.ui.feature.plaza.PlazaScreen
import com.quadador.enjoydj.ui.feature.rank.RankScreen
import com.quadador.enjoydj.ui.feature.watchlist.WatchlistManageScreen
import com.quadador.enjoydj.ui.feature.watchlist.WatchlistScreen
import com.quadador.enjoydj.ui.feature.welcome.WelcomePermissionDialogScreen
import com.quadador.enjoydj.ui.feature.welcome.WelcomePolicyDialogScreen
import com.quadador.enjoydj.ui.feature.welcome.WelcomeScreen
import kotlinx.coroutines.delay

/**
 * Root of the UI; initialRoute seeds the app state, and lockInitialRoute set to true stops the
 * startup effect from routing away from it on its own (the Settings cache refresh still runs), so
 * a caller can pin the app to one screen.
 */
@Composable
fun DramaAppScreen(
    initialRoute: DramaRoute = DramaRoute.Welcome,
    lockInitialRoute: Boolean = false
) {
    val context = LocalContext.current
    // The safe cast gives null when the application context is not an Application; the startup
    // effect then skips both service starts.
    val application = remember(context) { context.applicationContext as? Application }
    // Keyed on context, so a new store is built only when the context changes, not on every
    // recomposition.
    val dramaInitStore = remember(context) { DramaInitStore(context) }
    // Collected as Compose state so the third-party sharing screen recomposes when the store
    // publishes a new URL.
    val sdkUrl by dramaInitStore.sdkUrl.collectAsState()
    // Passed to the ad host as the idle-reward wait, so a new value from the store reaches the ad
    // flow without a restart.
    val videoWaitSec by dramaInitStore.videoWaitSec.collectAsState()
    val appState = rememberDramaAppState(initialRoute)
    // Null when the context is not a FragmentActivity; every activity?.finish() below then does
    // nothing.
    val activity = LocalContext.current as? FragmentActivity
    // Saveable so an open retention prompt survives configuration changes; it is screen-local and
    // not part of the app state's route.
    var showUninstallRetentionPrompt by rememberSaveable { mutableStateOf(false) }
    // One shared back callback, so every screen's back or close button and the system back press
    // go through the same goBack call.
    val navigateBack: () -> Unit = { appState.goBack() }

    // Restarts whenever the acceptance flag flips or the application changes; it starts nothing
    // while the flag is false, so no service starts before the user accepts.
    LaunchedEffect(application, appState.hasAcceptedPrivacyAgreement) {
        Log.d(
            "DramaAppScreen",
            "privacy agreement state changed accepted=${appState.hasAcceptedPrivacyAgreement}"
        )
        if (appState.hasAcceptedPrivacyAgreement) {
            (application as? MainApplication)?.startPrivacyAcceptedServices()
            application?.let(DjxSdkManager::startIfNeeded)
        }
    }

    // Runs again on every route change and on every change of the acceptance flag; a newer run
    // cancels the older one, which also cancels its pending delay.
    LaunchedEffect(appState.route, appState.hasAcceptedPrivacyAgreement) {
        // Cache size is re-read each time Settings becomes the route, so the size shown there is
        // current after a clear or after playing.
        if (appState.route == DramaRoute.Settings) {
            appState.refreshCacheBytes()
        }
        // The early return comes after the cache refresh, so a locked screen still refreshes
        // Settings but never auto-navigates.
        if (lockInitialRoute) {
            return@LaunchedEffect
        }

        // Auto-routing happens only when the app both started on Welcome and is still on it; once
        // any dialog or screen is shown, this block is skipped.
        if (initialRoute == DramaRoute.Welcome && appState.route == DramaRoute.Welcome) {
            if (appState.hasAcceptedPrivacyAgreement) {
                // A cold start goes to the splash ad as the new root; any other foreground kind
                // goes straight to Plaza, so warm returns do not replay the splash.
                val foregroundKind = AppAdLifecycleTracker.currentForegroundKind()
                if (foregroundKind == AppAdLifecycleTracker.ForegroundKind.Cold) {
                    appState.navigateRoot(DramaRoute.WelcomeSplashAd)
                } else {
                    appState.navigateRoot(DramaRoute.Plaza)
                }
            } else {
                // Holds the welcome screen for 1.2 seconds before showing the first dialog; if the
                // user accepts during the wait, the key change cancels this run anyway.
                delay(1_200)
                // Re-checked after the delay because the flag may have changed while this
                // coroutine slept.
                if (!appState.hasAcceptedPrivacyAgreement) {
                    appState.navigate(DramaRoute.WelcomeDialog)
                }
            }
        }
    }

    // Order matters: with the prompt open, a press only closes it. Example: on Plaza with nothing
    // to go back to, the first press opens the prompt and the second closes it, so these tabs
    // never finish the activity from back alone.
    BackHandler {
        when {
            showUninstallRetentionPrompt -> showUninstallRetentionPrompt = false
            appState.canGoBack -> navigateBack()
            // Reached only when there is nothing to go back to; top-level tabs then ask before
            // leaving instead of finishing.
            supportsUninstallRetentionPrompt(appState.route) -> {
                showUninstallRetentionPrompt = true
            }
            else -> activity?.finish()
        }
    }

    // Home and Rank use the dark background with light icons; every other route gets a white bar
    // with dark icons, recomputed on each route change.
    val navigationBarStyle = when (appState.route) {
        DramaRoute.Home,
        DramaRoute.Rank -> NavigationBarStyle(
            backgroundColor = DramaColors.DarkBackground,
            darkIcons = false
        )
        else -> NavigationBarStyle(
            backgroundColor = Color.White,
            darkIcons = true
        )
    }

    SyncNavigationBarStyle(
        backgroundColor = navigationBarStyle.backgroundColor,
        darkIcons = navigationBarStyle.darkIcons
    )

    // Tagged as the host so UI tests can find the root container; its children stack in order, so
    // later children draw on top.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .testTag(DramaAppTags.Host)
    ) {
        ProvideDesignScale {
            when (appState.route) {
                // Welcome and WelcomeSplashAd render the same WelcomeScreen; the difference is the
                // route handed to the ad host, which shows the splash over it.
                DramaRoute.Welcome -> {
                    WelcomeScreen()
                }
                // First privacy dialog. Accepting sets the flag, which starts services through the
                // first effect, and resets the root to the splash ad; declining opens the second
                // dialog instead of leaving, and the link buttons push readable pages that back
                // returns from.
                DramaRoute.WelcomeDialog -> {
                    WelcomePermissionDialogScreen(
                        onAccept = {
                            Log.d("DramaAppScreen", "privacy agreement accepted from first dialog")
                            appState.markPrivacyPolicyAccepted()
                            appState.navigateRoot(DramaRoute.WelcomeSplashAd)
                        },
                        onDecline = { appState.navigate(DramaRoute.WelcomePermissionDialog) },
                        onPrivacyPolicyClick = { appState.navigate(DramaRoute.PrivacySettings) },
                        onUserAgreementClick = { appState.navigate(DramaRoute.UserAgreement) },
                        onThirdPartySdkClick = { appState.navigate(DramaRoute.ThirdPartyInfoSharingList) }
                    )
                }
                // Second and final dialog: declining here finishes the activity, and it offers no
                // third-party list link, unlike the first.
                DramaRoute.WelcomePermissionDialog -> {
                    WelcomePolicyDialogScreen(
                        onAccept = {
                            Log.d("DramaAppScreen", "privacy agreement accepted from permission dialog")
                            appState.markPrivacyPolicyAccepted()
                            appState.navigateRoot(DramaRoute.WelcomeSplashAd)
                        },
                        onDecline = {
                            activity?.finish()
                        },
                        onPrivacyPolicyClick = { appState.navigate(DramaRoute.PrivacySettings) },
                        onUserAgreementClick = { appState.navigate(DramaRoute.UserAgreement) }
                    )
                }
                DramaRoute.WelcomeSplashAd -> {
                    WelcomeScreen()
                }
                // The watch button opens Player without choosing a drama, so Player shows whatever
                // selectedDrama the app state already holds.
                DramaRoute.Home -> {
                    HomeScreen(
                        onWatchClick = { appState.navigate(DramaRoute.Player) },
                        onFreeAllClick = { item ->
                            appState.openDrama(
                                id = item.id,
                                index = item.index,
                                title = item.title,
                                coverUrl = item.coverUrl,
                                description = item.description,
                                total = item.total,
                                type = item.type,
                                favoriteCount = item.favoriteCount
                            )
                        },
                        onDestinationClick = appState::navigateBottom
                    )
                }
                // Episode taps update the selected drama's episode in place; cancelling an unlock
                // resets the root to Plaza instead of going back.
                DramaRoute.Player -> {
                    PlayerScreen(
                        selectedDrama = appState.selectedDrama,
                        onBackClick = navigateBack,
                        onEpisodeClick = { index -> appState.updateSelectedDramaEpisode(index) },
                        onUnlockCancel = { appState.navigateRoot(DramaRoute.Plaza) }
                    )
                }
                DramaRoute.DetailIntro -> {
                    DetailIntroScreen(
                        onBackClick = navigateBack,
                        onSelectEpisodesClick = { appState.navigate(DramaRoute.DetailSelection) }
                    )
                }
                DramaRoute.DetailSelection -> {
                    DetailSelectionScreen(
                        onBackClick = navigateBack,
                        onEpisodeClick = { appState.navigate(DramaRoute.Player) }
                    )
                }
                // Plaza items are normalized before opening: blank text becomes null and a
                // non-positive total or favorite count becomes null. Example: coverImage "" with a
                // first coverImages2 url "x" gives coverUrl "x"; if that url is also blank,
                // coverUrl is null.
                DramaRoute.Plaza -> {
                    PlazaScreen(
                        onOpenPlayer = { drama ->
                            appState.openDrama(
                                id = drama.id,
                                index = drama.index,
                                title = drama.title.orEmpty(),
                                coverUrl = drama.coverImage?.takeIf { it.isNotBlank() }
                                    ?: drama.coverImages2?.firstOrNull()?.url?.takeIf { it.isNotBlank() },
                                description = drama.desc?.takeIf { it.isNotBlank() },
                                total = drama.total.takeIf { it > 0 },
                                type = drama.type?.takeIf { it.isNotBlank() },
                                favoriteCount = drama.favoriteCount.takeIf { it > 0 }
                            )
                        },
                        onDestinationClick = appState::navigateBottom
                    )
                }
                // Watchlist items go to the openDrama overload that takes the whole drama; Browse
                // resets the root to Plaza rather than pushing it.
                DramaRoute.Watchlist -> {
                    WatchlistScreen(
                        onManageClick = { appState.navigate(DramaRoute.WatchlistManage) },
                        onDramaClick = { drama -> appState.openDrama(drama) },
                        onHistoryClick = { appState.navigate(DramaRoute.History) },
                        onBrowseClick = { appState.navigateRoot(DramaRoute.Plaza) },
                        onDestinationClick = appState::navigateBottom
                    )
                }
                // Cancel navigates to Watchlist instead of calling goBack.
                DramaRoute.WatchlistManage -> {
                    WatchlistManageScreen(
                        onCancelClick = { appState.navigate(DramaRoute.Watchlist) },
                        onDestinationClick = appState::navigateBottom
                    )
                }
                // Rank items carry no episode index or total, so openDrama gets only the fields
                // passed here; type is the first tag or null when there are none.
                DramaRoute.Rank -> {
                    RankScreen(
                        onBackClick = navigateBack,
                        onItemClick = { item ->
                            appState.openDrama(
                                id = item.dramaId,
                                title = item.title,
                                coverUrl = item.posterUrl,
                                description = item.description,
                                type = item.tags.firstOrNull(),
                                favoriteCount = item.hotCount.toIntOrNull()
                            )
                        },
                        onDestinationClick = appState::navigateBottom
                    )
                }
                DramaRoute.History -> {
                    HistoryScreen(
                        onWatchlistTabClick = { appState.navigate(DramaRoute.Watchlist) },
                        onBrowseClick = { appState.navigateRoot(DramaRoute.Plaza) },
                        onContinueWatchClick = { drama -> appState.openDrama(drama) },
                        onDestinationClick = appState::navigateBottom
                    )
                }
                // Actions and tools arrive as display labels and are matched by exact string; an
                // unmatched action falls back to Watchlist and an unmatched tool to the minor-mode
                // dialog, so renaming a label changes where it leads.
                DramaRoute.Mine -> {
                    MineScreen(
                        onLoginClick = { appState.navigate(DramaRoute.OneTapLogin) },
                        onActionClick = { action ->
                            appState.navigate(
                                when (action) {
                                    "互动消息" -> DramaRoute.MessageCenter
                                    "我的点赞" -> DramaRoute.MyLikes
                                    "我的评论" -> DramaRoute.MyComments
                                    else -> DramaRoute.Watchlist
                                }
                            )
                        },
                        onHistoryMoreClick = { appState.navigate(DramaRoute.History) },
                        onHistoryItemClick = { drama -> appState.openDrama(drama) },
                        onToolClick = { item ->
                            appState.navigate(
                                when (item) {
                                    "设置" -> DramaRoute.Settings
                                    "下载管理" -> DramaRoute.Downloading
                                    "账户安全" -> DramaRoute.AccountSecurity
                                    else -> DramaRoute.MinorModeDialog
                                }
                            )
                        },
                        onDestinationClick = appState::navigateBottom
                    )
                }
                DramaRoute.MyComments -> {
                    MyCommentsScreen(
                        onBackClick = navigateBack
                    )
                }
                DramaRoute.MyLikes -> {
                    MyLikesScreen(
                        onBackClick = navigateBack
                    )
                }
                DramaRoute.MessageCenter -> {
                    MessageCenterScreen(
                        onBackClick = navigateBack
                    )
                }
                DramaRoute.Downloading -> {
                    DownloadingScreen(
                        onBackClick = navigateBack,
                        onDownloadedTabClick = { appState.navigate(DramaRoute.Downloaded) }
                    )
                }
                // Continue-watch ignores the tapped item and opens Player with the already
                // selected drama.
                DramaRoute.Downloaded -> {
                    DownloadedScreen(
                        onBackClick = navigateBack,
                        onDownloadingTabClick = { appState.navigate(DramaRoute.Downloading) },
                        onContinueWatchClick = { _ -> appState.navigate(DramaRoute.Player) }
                    )
                }
                // Row ids and display labels are matched in one when; two keys lead to the privacy
                // page, and an unknown key navigates to Settings itself.
                DramaRoute.Settings -> {
                    SettingsScreen(
                        onBackClick = navigateBack,
                        onRowClick = { item ->
                            appState.navigate(
                                when (item) {
                                    "settings_user_agreement" -> DramaRoute.UserAgreement
                                    "settings_privacy_policy" -> DramaRoute.PrivacySettings
                                    "隐私设置" -> DramaRoute.PrivacySettings
                                    "系统权限清单" -> DramaRoute.SystemPermissionList
                                    "个人信息收集清单" -> DramaRoute.PersonalInfoCollectionList
                                    "第三方信息共享清单" -> DramaRoute.ThirdPartyInfoSharingList
                                    "帮助与反馈" -> DramaRoute.HelpFeedback
                                    "播放设置" -> {
                                        // The play-settings row opens the screen matching the
                                        // current auto-mute value, so the On screen shows only
                                        // while auto-mute is enabled.
                                        if (appState.autoMuteEnabled) {
                                            DramaRoute.PlaySettingsOn
                                        } else {
                                            DramaRoute.PlaySettingsOff
                                        }
                                    }
                                    else -> DramaRoute.Settings
                                }
                            )
                        },
                        isPushNotificationEnabled = appState.pushNotificationEnabled,
                        cacheBytes = appState.cacheBytes,
                        onPushNotificationToggle = appState::updatePushNotificationEnabled,
                        onClearCacheClick = appState::clearCacheBytes
                    )
                }
                // The privacy-settings route shows the privacy policy web page; the same route
                // serves the welcome dialogs' policy links.
                DramaRoute.PrivacySettings -> {
                    WebPageScreen(
                        title = "隐私政策",
                        url = privacyPolicyUrl(),
                        onBackClick = navigateBack
                    )
                }
                DramaRoute.UserAgreement -> {
                    WebPageScreen(
                        title = "用户协议",
                        url = userAgreementUrl(),
                        onBackClick = navigateBack
                    )
                }
                DramaRoute.SystemPermissionList -> {
                    SystemPermissionListScreen(
                        onBackClick = navigateBack
                    )
                }
                DramaRoute.PersonalInfoCollectionList -> {
                    PersonalInfoCollectionScreen(
                        onBackClick = navigateBack
                    )
                }
                // sdkUrl comes from the init store, so this list follows whatever URL the store
                // holds at the time.
                DramaRoute.ThirdPartyInfoSharingList -> {
                    ThirdPartyInfoSharingScreen(
                        onBackClick = navigateBack,
                        sdkUrl = sdkUrl
                    )
                }
                DramaRoute.HelpFeedback -> {
                    HelpFeedbackScreen(
                        onBack = navigateBack
                    )
                }
                // Tapping the switch writes the new value first, then moves to the Off screen, so
                // that screen opens already reading false.
                DramaRoute.PlaySettingsOn -> {
                    PlaySettingsOnScreen(
                        checked = appState.autoMuteEnabled,
                        onCloseClick = navigateBack,
                        onSwitchClick = {
                            appState.updateAutoMuteEnabled(false)
                            appState.navigate(DramaRoute.PlaySettingsOff)
                        }
                    )
                }
                // Mirror of the On screen: writes true, then navigates to the On screen, so each
                // tap swaps the two screens.
                DramaRoute.PlaySettingsOff -> {
                    PlaySettingsOffScreen(
                        checked = appState.autoMuteEnabled,
                        onCloseClick = navigateBack,
                        onSwitchClick = {
                            appState.updateAutoMuteEnabled(true)
                            appState.navigate(DramaRoute.PlaySettingsOn)
                        }
                    )
                }
                DramaRoute.AccountSecurity -> {
                    AccountSecurityScreen(
                        onBackClick = navigateBack,
                        onPhoneClick = { appState.navigate(DramaRoute.ChangePhoneRequestCode) }
                    )
                }
                // Phone change flow: requesting a code leads to the countdown, resend leads back
                // to it, and every confirm leads to binding the new number.
                DramaRoute.ChangePhoneRequestCode -> {
                    ChangePhoneRequestCodeScreen(
                        onBackClick = navigateBack,
                        onRequestCodeClick = { appState.navigate(DramaRoute.ChangePhoneCountdown) },
                        onConfirmClick = { appState.navigate(DramaRoute.ChangePhoneBindNew) }
                    )
                }
                DramaRoute.ChangePhoneCountdown -> {
                    ChangePhoneCountdownScreen(
                        onBackClick = navigateBack,
                        onResendClick = { appState.navigate(DramaRoute.ChangePhoneResend) },
                        onConfirmClick = { appState.navigate(DramaRoute.ChangePhoneBindNew) }
                    )
                }
                DramaRoute.ChangePhoneResend -> {
                    ChangePhoneResendScreen(
                        onBackClick = navigateBack,
                        onResendClick = { appState.navigate(DramaRoute.ChangePhoneCountdown) },
                        onConfirmClick = { appState.navigate(DramaRoute.ChangePhoneBindNew) }
                    )
                }
                // Confirming here navigates to AccountSecurity rather than going back, which ends
                // the flow on the security page.
                DramaRoute.ChangePhoneBindNew -> {
                    ChangePhoneBindNewScreen(
                        onBackClick = navigateBack,
                        onRequestCodeClick = { appState.navigate(DramaRoute.ChangePhoneResend) },
                        onConfirmClick = { appState.navigate(DramaRoute.AccountSecurity) }
                    )
                }
                // Login and SMS screens only navigate: a login or code request leads to Mine, and
                // each screen's switch button opens the other.
                DramaRoute.OneTapLogin -> {
                    OneTapLoginScreen(
                        onBackClick = navigateBack,
                        onLoginClick = { appState.navigate(DramaRoute.Mine) },
                        onSwitchLoginClick = { appState.navigate(DramaRoute.SmsLogin) }
                    )
                }
                DramaRoute.SmsLogin -> {
                    SmsLoginScreen(
                        onBackClick = navigateBack,
                        onRequestCodeClick = { appState.navigate(DramaRoute.Mine) },
                        onPrimaryClick = { appState.navigate(DramaRoute.OneTapLogin) }
                    )
                }
                // The open button branches on the current mode: when already on, it prepares a
                // Disable action and asks for the password; when off, it shows the info screen
                // first.
                DramaRoute.MinorModeDialog -> {
                    MinorModeDialogScreen(
                        isMinorModeEnabled = appState.minorModeEnabled,
                        onDismissClick = { appState.navigate(DramaRoute.Mine) },
                        onOpenMinorModeClick = {
                            if (appState.minorModeEnabled) {
                                // Must run before the navigation, since the password dialog reads
                                // the prepared action when it renders.
                                appState.prepareMinorModePasswordAction(MinorModePasswordAction.Disable)
                                appState.navigate(DramaRoute.SetPasswordDialog)
                            } else {
                                appState.navigate(DramaRoute.MinorModeInfo)
                            }
                        },
                        onConfirmClick = { appState.navigate(DramaRoute.Mine) }
                    )
                }
                // The action is chosen from the mode at tap time, so this screen can start either
                // enabling or disabling.
                DramaRoute.MinorModeInfo -> {
                    MinorModeInfoScreen(
                        isMinorModeEnabled = appState.minorModeEnabled,
                        onCloseClick = navigateBack,
                        onEnableClick = {
                            appState.prepareMinorModePasswordAction(
                                if (appState.minorModeEnabled) {
                                    MinorModePasswordAction.Disable
                                } else {
                                    MinorModePasswordAction.Enable
                                }
                            )
                            appState.navigate(DramaRoute.SetPasswordDialog)
                        }
                    )
                }
                // The password dialog shows close mode only for a Disable action; submitting
                // passes the password to the app state, which owns the check.
                DramaRoute.SetPasswordDialog -> {
                    SetPasswordDialogScreen(
                        isCloseMode = appState.minorModePasswordAction == MinorModePasswordAction.Disable,
                        onCloseClick = navigateBack,
                        onSubmitPassword = appState::submitMinorModePassword,
                        onNextClick = { appState.navigate(DramaRoute.Mine) }
                    )
                }
            }
        }

        // Drawn after the routed content in the Box, so the ad UI sits on top of every screen and
        // outside ProvideDesignScale. The idle-reward wait comes from the init store, and when the
        // welcome entry flow ends the app resets to Plaza.
        AppAdFlowHost(
            route = appState.route,
            hasAcceptedPrivacyAgreement = appState.hasAcceptedPrivacyAgreement,
            activity = activity,
            idleRewardWaitSec = videoWaitSec,
            onWelcomeEntryFinished = { appState.navigateRoot(DramaRoute.Plaza) }
        )

        // Drawn last in the Box, so the prompt covers both the routed screen and the ad overlay.
        if (showUninstallRetentionPrompt) {
            UninstallRetentionDialog(
                onStay = { showUninstallRetentionPrompt = false },
                onLeave = {
                    showUninstallRetentionPrompt = false
                    AppAdLifecycleTracker.notifyUserInteraction()
                    appState.navigateRoot(DramaRoute.Plaza)
                }
            )
        }
    }
}

/**
 * The five top-level tab routes where a back press with nothing behind it shows the retention
 * prompt; any other route finishes the activity instead.
 */
private fun supportsUninstallRetentionPrompt(route: DramaRoute): Boolean {
    return route == DramaRoute.Home ||
        route == DramaRoute.Plaza ||
        route == DramaRoute.Rank ||
        route == DramaRoute.Watchlist ||
        route == DramaRoute.Mine
}
