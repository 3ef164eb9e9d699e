/*
 * Decides whether ads may show and whether the newbie flow is done, by combining a local
 * preference flag with the result of an active report sent through the telemetry repository.
 * refreshOpenAdState stores its result in a volatile companion field, and both areAdsEnabled
 * methods read that field. Ads therefore read as off until a refresh succeeds.
 * markNewbieFlowCompleted writes the local flag before it reports, so a failed report still leaves
 * completion recorded.
 */
package com.quadador.enjoydj.ui.feature.ad

import android.content.Context
import android.util.Log
import com.quadador.enjoydj.telemetry.ActiveReportRequest
import com.quadador.enjoydj.telemetry.DramaDeviceInfoProvider
import com.quadador.enjoydj.telemetry.DramaTelemetryNetwork
import com.quadador.enjoydj.telemetry.DramaTelemetryRepository
import com.quadador.enjoydj.telemetry.DramaTokenStorage
import kotlinx.coroutines.CancellationException

private const val TAG = "AppAdRepository"

class AppAdRepository(context: Context) {

    companion object {
        /**
         * Shared by every instance and readable from any thread. It starts with ads off and newbie
         * not completed until a refresh replaces it.
         */
        @Volatile
        private var latestOpenAdState: AppOpenAdState = AppOpenAdState(
            adsEnabled = false,
            newbieCompleted = false,
        )

        fun areAdsEnabled(context: Context): Boolean {
            return latestOpenAdState.adsEnabled
        }
    }

    private val appContext = context.applicationContext
    private val store = AppAdStore(appContext)

    /**
     * telemetry 用途：active 上报、新手完成上报。
     */
    private val telemetryRepository = DramaTelemetryRepository(
        service = DramaTelemetryNetwork.createService(appContext),
        deviceInfoProvider = DramaDeviceInfoProvider(appContext),
        tokenStorage = DramaTokenStorage(appContext),
    )

    suspend fun refreshOpenAdState(): AppOpenAdState {
        val localCompleted = store.hasCompletedNewbieFlow()
        // Any failure of the report is caught here, so the method can fall back to a default state
        // instead of throwing.
        val activeResult = runCatching {
            telemetryRepository.reportActive(
                ActiveReportRequest(
                    channel = "mi",
                ),
            )
        }
        if (activeResult.isSuccess) {
            activeResult.getOrNull().also { activeData ->
                Log.d(
                    TAG,
                    "activeReport success is_attribution=${activeData?.is_attribution} finish_new=${activeData?.finish_new}",
                )
            }
        }
        activeResult.exceptionOrNull()?.let { error ->
            // A cancelled caller stops here and publishes no state.
            if (error is CancellationException) throw error
            Log.w(TAG, "activeReport failed; fallback to current open default", error)
        }

        // Ads are on only when the server returns is_attribution equal to 1. Newbie completion is
        // true if either the local flag or finish_new equal to 1 says so. For example, local
        // false, finish_new 1 and is_attribution 0 give ads off and newbie completed. When the
        // report fails, ads stay off and only the local flag counts.
        val resolvedState = activeResult.getOrNull()?.let { activeData ->
            AppOpenAdState(
                adsEnabled = activeData.is_attribution == 1,
                newbieCompleted = localCompleted || activeData.finish_new == 1,
            )
        } ?: AppOpenAdState(
            adsEnabled = false,
            newbieCompleted = localCompleted,
        )
        // This is published before returning, so later areAdsEnabled calls on any instance see the
        // new gate.
        latestOpenAdState = resolvedState
        Log.d(
            TAG,
            "resolved ad gate enabled=${resolvedState.adsEnabled} newbie completed=${resolvedState.newbieCompleted}",
        )
        return resolvedState
    }

    fun areAdsEnabled(): Boolean {
        return latestOpenAdState.adsEnabled
    }

    suspend fun markNewbieFlowCompleted() {
        store.markNewbieFlowCompleted()
        runCatching {
            telemetryRepository.reportNewbieFinished()
        }.onSuccess {
            Log.d(TAG, "reportNewbieFinished success")
        }.onFailure { error ->
            Log.w(TAG, "reportNewbieFinished failed; local completion already persisted", error)
        }
    }
}
