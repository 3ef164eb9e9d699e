/*
 * Sets up the app process: the cache and navigator start at once, and a process-wide observer
 * reports each return to the foreground to the ad tracker. The device-identifier library, the DJX
 * SDK and telemetry start only once a privacy agreement is recorded as accepted. That gated
 * startup runs from onCreate or from a later call to startPrivacyAcceptedServices, and a flag
 * makes repeated calls return early. Telemetry runs on a background coroutine in two stages: it
 * stores the init data, then waits until the DJX SDK reports Started before securing a user token.
 */
package com.quadador.enjoydj

import android.app.Application
import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.github.gzuliyujiang.oaid.DeviceIdentifier
import com.quadador.enjoydj.cache.AppCacheManager
import com.quadador.enjoydj.sdk.DjxAppNavigator
import com.quadador.enjoydj.sdk.DjxSdkManager
import com.quadador.enjoydj.sdk.DjxSdkState
import com.quadador.enjoydj.telemetry.DramaDeviceInfoProvider
import com.quadador.enjoydj.telemetry.DramaInitStore
import com.quadador.enjoydj.telemetry.DramaTelemetryNetwork
import com.quadador.enjoydj.telemetry.DramaTelemetryRepository
import com.quadador.enjoydj.telemetry.DramaTokenStorage
import com.quadador.enjoydj.ui.feature.ad.AppAdLifecycleTracker
import com.quadador.enjoydj.ui.feature.welcome.WelcomePolicyStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

open class MainApplication : Application() {

    @Volatile
    private var privacyAcceptedStartupTriggered = false

    /**
     * The SupervisorJob keeps one failed child from cancelling the scope. The scope is never
     * cancelled, so it lives as long as the process.
     */
    private val applicationScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    override fun onCreate() {
        super.onCreate()

        AppCacheManager.initialize(this)

        DjxAppNavigator.initialize(this)
        // 进程回到前台时通知广告生命周期追踪（在隐私授权之前即注册）
        ProcessLifecycleOwner.get().lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onStart(owner: LifecycleOwner) {
                AppAdLifecycleTracker.notifyAppForeground()
            }
        })

        // If the agreement is not yet accepted, nothing past this point starts during onCreate.
        val privacyAccepted = WelcomePolicyStore.hasAcceptedPrivacyAgreement(this)
        Log.d("MainApplication", "onCreate privacyAgreementAccepted=$privacyAccepted")
        if (privacyAccepted) {
            startPrivacyAcceptedServices()
        }
    }

    fun startPrivacyAcceptedServices() {
        // Acceptance is read again here, so an outside call made before acceptance does nothing.
        val privacyAccepted = WelcomePolicyStore.hasAcceptedPrivacyAgreement(this)
        Log.d(
            "MainApplication",
            "startPrivacyAcceptedServices requested accepted=$privacyAccepted triggered=$privacyAcceptedStartupTriggered"
        )
        if (!privacyAccepted) {
            Log.w("MainApplication", "startPrivacyAcceptedServices skipped before privacy agreement accepted")
            return
        }
        if (privacyAcceptedStartupTriggered) {
            Log.d("MainApplication", "startPrivacyAcceptedServices skipped because startup already triggered")
            return
        }
        privacyAcceptedStartupTriggered = true
        Log.d("MainApplication", "startPrivacyAcceptedServices initializing SDK and telemetry")

        // A registration failure is only logged, so SDK initialization below still runs.
        runCatching {
            DeviceIdentifier.register(this)
            Log.d("MainApplication", "Android_CN_OAID register complete")
        }.onFailure { error ->
            Log.w("MainApplication", "Android_CN_OAID register failed", error)
        }

        DjxSdkManager.initialize(this)

        // 先 init sdk_url，等 DJX SDK Started 后再 userInit
        applicationScope.launch {
            // Any exception from either stage ends the whole block, so a failed initApp also skips
            // ensureUserToken and is logged as a userInit failure.
            runCatching {
                val telemetryRepository = DramaTelemetryRepository(
                    DramaTelemetryNetwork.createService(this@MainApplication),
                    DramaDeviceInfoProvider(this@MainApplication),
                    DramaTokenStorage(this@MainApplication),
                )

                // initData may be null. In that case null is passed to update and the log shows an
                // empty sdk_url.
                val initData = telemetryRepository.initApp("mi")
                DramaInitStore(this@MainApplication).update(initData)
                Log.d("MainApplication", "initApp finished sdk_url=${initData?.sdk_url ?: ""}")

                // 等 DJX SDK 已启动后，再 userInit
                DjxSdkManager.state.first { it == DjxSdkState.Started }
                Log.d("MainApplication", "DJX SDK reported Started; begin telemetry userInit")

                DramaTelemetryRepository(
                    DramaTelemetryNetwork.createService(this@MainApplication),
                    DramaDeviceInfoProvider(this@MainApplication),
                    DramaTokenStorage(this@MainApplication),
                ).ensureUserToken("mi")
                Log.d("MainApplication", "Telemetry userInit finished")
            }.onFailure { error ->
                Log.w("MainApplication", "Telemetry userInit failed", error)
            }
        }
    }
}
