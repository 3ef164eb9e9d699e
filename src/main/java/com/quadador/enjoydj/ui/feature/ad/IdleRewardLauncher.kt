package com.quadador.enjoydj.ui.feature.ad

import androidx.fragment.app.FragmentActivity

internal class IdleRewardLauncher(
    private val coordinator: AppAdCoordinator,
    private val activity: FragmentActivity,
) {
    suspend fun run() {
        if (coordinator.isRunning || coordinator.isAdShowing) {
            flowLog("15秒无操作激励放弃执行：检测到当前有广告流程进行中")
            return
        }
        coordinator.runIdleRewardFlow(activity)
        // Disarmed after the reward flow, so the next idle reward waits for a real interaction.
        AppAdLifecycleTracker.resetIdleRewardArmed()
    }
}
