/*
 * Runs the welcome entry flow; when the coordinator calls back on finish, the idle reward is
 * disarmed before the caller's own finish callback runs.
 */
package com.quadador.enjoydj.ui.feature.ad

import androidx.fragment.app.FragmentActivity

internal class WelcomeEntryFlowLauncher(
    private val coordinator: AppAdCoordinator,
    private val activity: FragmentActivity,
    private val onWelcomeEntryFinished: () -> Unit,
) {
    suspend fun run() {
        coordinator.runWelcomeEntryFlow(
            activity = activity,
            onFinished = {
                AppAdLifecycleTracker.resetIdleRewardArmed()
                onWelcomeEntryFinished()
            },
        )
    }
}
