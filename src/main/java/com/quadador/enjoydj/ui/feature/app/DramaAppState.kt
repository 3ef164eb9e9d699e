/*
 * Keeps the app's navigation history and the Compose-observable state that screens read, and
 * mirrors persisted settings from MineSettingsStore and WelcomePolicyStore. Routes sit in a list
 * whose last entry is the current screen: navigate pushes, navigateRoot replaces everything and
 * goBack pops. Each settings field starts from its store at construction, and each update writes
 * the store before the observable field, so the two stay in step. Opening a drama first fills
 * selectedDrama and then pushes a route, so the target screen finds the drama already set. The
 * cache size is measured through AppCacheManager, and the stored size is used when measuring
 * fails.
 */
package com.quadador.enjoydj.ui.feature.app

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.bytedance.sdk.djx.model.DJXDrama
import com.quadador.enjoydj.cache.AppCacheManager
import com.quadador.enjoydj.ui.common.AppDestination
import com.quadador.enjoydj.ui.feature.ad.AppAdLifecycleTracker
import com.quadador.enjoydj.ui.feature.mine.settings.MineSettingsStore
import com.quadador.enjoydj.ui.feature.welcome.WelcomePolicyStore

class DramaAppState(
    initialRoute: DramaRoute = DramaRoute.Welcome,
    context: Context,
) {
    /**
     * Never empty: it starts with one route, goBack stops at one entry and navigateRoot adds right
     * after clearing. The route getter depends on this, because last() throws on an empty list.
     */
    private val backStack = mutableStateListOf(initialRoute)
    private val mineSettingsStore = MineSettingsStore(context)

    val route: DramaRoute
        get() = backStack.last()

    val canGoBack: Boolean
        get() = backStack.size > 1

    fun navigate(route: DramaRoute) {
        // Only the top entry is compared, so a second tap on the current screen pushes nothing,
        // while a stack such as Home, Player, Home is still allowed.
        if (this.route == route) return
        backStack.add(route)
    }

    /**
     * Drops all history, so canGoBack is false afterwards.
     */
    fun navigateRoot(route: DramaRoute) {
        backStack.clear()
        backStack.add(route)
    }

    /**
     * Returns false, and changes nothing, when only the root route is left.
     */
    fun goBack(): Boolean {
        if (!canGoBack) return false
        backStack.removeAt(backStack.lastIndex)
        return true
    }

    var selectedDrama by mutableStateOf<SelectedDrama?>(null)
        private set

    var autoMuteEnabled by mutableStateOf(mineSettingsStore.autoMuteEnabled)
        private set
    var pushNotificationEnabled by mutableStateOf(mineSettingsStore.pushNotificationEnabled)
        private set
    private val welcomePolicyStore = WelcomePolicyStore(context)
    var hasAcceptedPrivacyAgreement by mutableStateOf(welcomePolicyStore.hasAcceptedPrivacyAgreement)
        private set
    /**
     * Not persisted, so it is true again for every new instance until consumeStartupInterstitial
     * is called.
     */
    var shouldShowStartupInterstitial by mutableStateOf(true)
        private set
    var systemPermissionListEnabled by mutableStateOf(mineSettingsStore.systemPermissionListEnabled)
        private set
    var personalInfoCollectionEnabled by mutableStateOf(mineSettingsStore.personalInfoCollectionEnabled)
        private set
    var thirdPartyInfoShareEnabled by mutableStateOf(mineSettingsStore.thirdPartyInfoShareEnabled)
        private set
    var minorModeEnabled by mutableStateOf(mineSettingsStore.minorModeEnabled)
        private set
    /**
     * Must be set through prepareMinorModePasswordAction before submitMinorModePassword, which
     * decides by this value whether to store or to check the password.
     */
    var minorModePasswordAction by mutableStateOf(MinorModePasswordAction.Enable)
        private set

    // Falls back to the last stored size when the cache can't be measured.
    var cacheBytes by mutableStateOf(
        runCatching { AppCacheManager.cacheBytes() }
            .getOrDefault(mineSettingsStore.cacheBytes)
    )
        private set

    /**
     * A null drama or an id of 0 or less returns with no change, because the `?: return` inside
     * the argument list leaves this whole function. Other fields get defaults: an index of 0
     * becomes 1, a blank title becomes the fixed default title, the cover falls back to the first
     * coverImages2 URL, and a total or favorite count of 0 becomes null.
     */
    fun openDrama(drama: DJXDrama?, fallbackRoute: DramaRoute = DramaRoute.Player) {
        drama ?: return
        openDrama(
            id = drama.id.takeIf { it > 0L } ?: return,
            index = drama.index.takeIf { it > 0 } ?: 1,
            title = drama.title?.takeIf { it.isNotBlank() } ?: "短剧播放",
            coverUrl = drama.coverImage?.takeIf { it.isNotBlank() }
                ?: drama.coverImages2?.firstOrNull()?.url?.takeIf { it.isNotBlank() },
            description = drama.desc?.takeIf { it.isNotBlank() },
            total = drama.total.takeIf { it > 0 },
            type = drama.type?.takeIf { it.isNotBlank() },
            favoriteCount = drama.favoriteCount.takeIf { it > 0 },
            fallbackRoute = fallbackRoute,
        )
    }

    fun openDrama(
        id: Long,
        index: Int = 1,
        title: String,
        coverUrl: String? = null,
        description: String? = null,
        total: Int? = null,
        type: String? = null,
        favoriteCount: Int? = null,
        fallbackRoute: DramaRoute = DramaRoute.Player,
    ) {
        // Repeats the id check for callers that use this overload directly.
        if (id <= 0L) return
        selectedDrama = SelectedDrama(
            id = id,
            index = index.coerceAtLeast(1),
            title = title.ifBlank { "短剧播放" },
            coverUrl = coverUrl,
            description = description,
            total = total,
            type = type,
            favoriteCount = favoriteCount,
        )
        // If fallbackRoute is already on top, navigate pushes nothing, but selectedDrama has still
        // been replaced.
        navigate(fallbackRoute)
    }

    /**
     * Does nothing when no drama is selected; a value below 1 is raised to 1, as in openDrama.
     */
    fun updateSelectedDramaEpisode(index: Int) {
        val drama = selectedDrama ?: return
        selectedDrama = drama.copy(index = index.coerceAtLeast(1))
    }

    fun navigateBottom(destination: AppDestination) {
        val targetRoute = when (destination) {
            AppDestination.Discover -> DramaRoute.Home
            AppDestination.Plaza -> DramaRoute.Plaza
            AppDestination.Rank -> DramaRoute.Rank
            AppDestination.Watchlist -> DramaRoute.Watchlist
            AppDestination.Mine -> DramaRoute.Mine
        }
        // navigate would skip the duplicate anyway; this check also keeps notifyTabSwitch from
        // firing when the current tab is tapped again.
        if (route == targetRoute) return
        navigate(targetRoute)
        AppAdLifecycleTracker.notifyTabSwitch()
    }

    /**
     * Writes the store first and then the observable field; the other settings updates below
     * follow the same pattern.
     */
    fun updateAutoMuteEnabled(enabled: Boolean) {
        mineSettingsStore.autoMuteEnabled = enabled
        autoMuteEnabled = enabled
    }

    fun updatePushNotificationEnabled(enabled: Boolean) {
        mineSettingsStore.pushNotificationEnabled = enabled
        pushNotificationEnabled = enabled
    }

    fun updateSystemPermissionListEnabled(enabled: Boolean) {
        mineSettingsStore.systemPermissionListEnabled = enabled
        systemPermissionListEnabled = enabled
    }

    fun updatePersonalInfoCollectionEnabled(enabled: Boolean) {
        mineSettingsStore.personalInfoCollectionEnabled = enabled
        personalInfoCollectionEnabled = enabled
    }

    fun updateThirdPartyInfoShareEnabled(enabled: Boolean) {
        mineSettingsStore.thirdPartyInfoShareEnabled = enabled
        thirdPartyInfoShareEnabled = enabled
    }

    fun markPrivacyPolicyAccepted() {
        welcomePolicyStore.hasAcceptedPrivacyAgreement = true
        hasAcceptedPrivacyAgreement = true
    }

    fun consumeStartupInterstitial() {
        shouldShowStartupInterstitial = false
    }

    fun updateMinorModeEnabled(enabled: Boolean) {
        mineSettingsStore.minorModeEnabled = enabled
        minorModeEnabled = enabled
    }

    fun prepareMinorModePasswordAction(action: MinorModePasswordAction) {
        minorModePasswordAction = action
    }

    /**
     * Enable stores the password without checking it and turns the mode on. Disable turns the mode
     * off and clears the stored password only when the given password equals the stored one;
     * otherwise it returns false and the mode stays on.
     */
    fun submitMinorModePassword(password: String): Boolean {
        return when (minorModePasswordAction) {
            MinorModePasswordAction.Enable -> {
                mineSettingsStore.minorModePassword = password
                updateMinorModeEnabled(true)
                true
            }

            MinorModePasswordAction.Disable -> {
                if (mineSettingsStore.minorModePassword != password) {
                    false
                } else {
                    mineSettingsStore.minorModePassword = ""
                    updateMinorModeEnabled(false)
                    true
                }
            }
        }
    }

    /**
     * A failed measurement keeps the last stored size, and whichever value results is written
     * back, so the next construction starts from it.
     */
    fun refreshCacheBytes() {
        cacheBytes = runCatching { AppCacheManager.cacheBytes() }
            .getOrDefault(mineSettingsStore.cacheBytes)
        mineSettingsStore.cacheBytes = cacheBytes
    }

    /**
     * The size returned by clearAll becomes the new value; unlike refreshCacheBytes, an exception
     * here is not caught.
     */
    fun clearCacheBytes() {
        cacheBytes = AppCacheManager.clearAll()
        mineSettingsStore.cacheBytes = cacheBytes
    }
}
