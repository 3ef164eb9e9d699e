/*
 * Turns hot foreground events from the lifecycle tracker into a foreground entry flow, reading the
 * route when each event arrives rather than capturing it up front. The flow runs in the activity's
 * lifecycle scope, so emit returns without waiting for it.
 */
package com.quadador.enjoydj.ui.feature.ad

import androidx.compose.runtime.State
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope

import com.quadador.enjoydj.ui.feature.app.DramaRoute

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.FlowCollector

internal class ForegroundEventCollector(
    private val activity: FragmentActivity,
    private val currentRoute: State<DramaRoute>,
    private val coordinator: AppAdCoordinator,
) : FlowCollector<AppAdLifecycleTracker.ForegroundEvent> {
    override suspend fun emit(value: AppAdLifecycleTracker.ForegroundEvent) {
        if (value.kind != AppAdLifecycleTracker.ForegroundKind.Hot) return
        // The event is claimed before the route check, so an event arriving on a welcome or player
        // route is used up without showing an ad.
        if (!AppAdLifecycleTracker.tryConsumeForegroundEvent(value)) return
        when (currentRoute.value) {
            DramaRoute.WelcomeDialog,
            DramaRoute.WelcomeSplashAd -> return
            DramaRoute.Player -> {
                flowLog("热启动广告已跳过：当前位于播放页，避免触发DJX播放容器异常")
                return
            }
            else -> Unit
        }
        activity.lifecycleScope.launch {
            ForegroundEntryFlowLauncher(
                coordinator = coordinator,
                activity = activity,
            ).run()
        }
    }
}
