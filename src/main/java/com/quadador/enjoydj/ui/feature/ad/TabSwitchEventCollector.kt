/*
 * Starts a tab-switch interstitial flow for each tab-switch event, except on the two welcome
 * routes.
 */
package com.quadador.enjoydj.ui.feature.ad

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope

import com.quadador.enjoydj.ui.feature.app.DramaRoute

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.FlowCollector

internal class TabSwitchEventCollector(
    private val route: DramaRoute,
    private val activity: FragmentActivity,
    private val coordinator: AppAdCoordinator,
) : FlowCollector<AppAdLifecycleTracker.TabSwitchEvent> {
    override suspend fun emit(value: AppAdLifecycleTracker.TabSwitchEvent) {
        // The route is fixed when the collector is built, not read per event; every other event
        // launches a new flow in the lifecycle scope, and this collector does no deduplication
        // itself.
        when (route) {
            DramaRoute.WelcomeDialog,
            DramaRoute.WelcomeSplashAd -> return
            else -> Unit
        }
        activity.lifecycleScope.launch {
            TabSwitchInterstitialLauncher(
                coordinator = coordinator,
                activity = activity,
            ).run()
        }
    }
}
