/*
 * Runs the foreground entry ad flow for the activity, then disarms the idle reward once that flow
 * returns.
 */
package com.quadador.enjoydj.ui.feature.ad

import androidx.fragment.app.FragmentActivity

internal class ForegroundEntryFlowLauncher(
    private val coordinator: AppAdCoordinator,
    private val activity: FragmentActivity,
) {
    suspend fun run() {
        coordinator.runForegroundEntryFlow(activity)
        AppAdLifecycleTracker.resetIdleRewardArmed()
    }
}
