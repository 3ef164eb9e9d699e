/*
 * Delegates straight to the coordinator's tab-switch interstitial flow, with no checks or state
 * changes of its own.
 */
package com.quadador.enjoydj.ui.feature.ad

import androidx.fragment.app.FragmentActivity

internal class TabSwitchInterstitialLauncher(
    private val coordinator: AppAdCoordinator,
    private val activity: FragmentActivity,
) {
    suspend fun run() {
        coordinator.runTabSwitchInterstitialFlow(activity)
    }
}
