/*
 * Starts the ad SDK and then the content SDK in sequence, and publishes progress as a StateFlow of
 * DjxSdkState. initialize sets up the ad SDK with mediation, and its success callback hands off to
 * initAndStartContentSdk, which initializes the content SDK once and then starts it. Three atomic
 * flags are shared: adSdkReady skips the ad step on later attempts, djxInitialized limits content
 * init to one call, and startupInFlight blocks overlapping startups until a callback clears it.
 * awaitStarted suspends until a terminal state arrives.
 */
package com.quadador.enjoydj.sdk

import android.app.Application
import android.util.Log
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.mediation.init.MediationConfig
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first

object DjxSdkManager {
    private const val TAG = "DjxSdkManager"
    private const val PANGLE_APP_ID = "5797072"
    private const val CONFIG_ASSET_FILE = "sdk_setting_5797072.json"

    private val adSdkReady = AtomicBoolean(false)
    private val djxInitialized = AtomicBoolean(false)
    private val startupInFlight = AtomicBoolean(false)
    private val _state = MutableStateFlow<DjxSdkState>(DjxSdkState.Idle)
    val state: StateFlow<DjxSdkState> = _state.asStateFlow()

    fun initialize(application: Application) {
        // If the content SDK is already running, this publishes Started without touching any flag,
        // so repeat calls after success cost nothing.
        if (DJXSdk.isStartSuccess()) {
            _state.value = DjxSdkState.Started
            return
        }
        // Only one caller proceeds while a startup is pending, and the others return and watch
        // state. Only the start callbacks release the flag, so a callback that never fires leaves
        // later calls returning here.
        if (!startupInFlight.compareAndSet(false, true)) {
            return
        }
        _state.value = DjxSdkState.Starting

        // A retry after an ad SDK success and a content SDK failure goes straight to the content
        // step.
        if (adSdkReady.get()) {
            initAndStartContentSdk(application)
            return
        }

        val adSdkConfig = TTAdConfig.Builder()
            .appId(PANGLE_APP_ID)
            .appName(resolvePangleAppName(application))
            .allowShowNotify(true)
            .supportMultiProcess(false)
            .customController(createPanglePrivacyController(application))
            .useMediation(true)
            .setMediationConfig(
                MediationConfig.Builder()
                    .setHttps(true)
                    .build(),
            )
            .debug(true)
            .build()

        Log.d(TAG, "TTAdSdk.init appId=$PANGLE_APP_ID useMediation=true")
        TTAdSdk.init(application, adSdkConfig)
        TTAdSdk.start(object : TTAdSdk.Callback {
            override fun success() {
                Log.d(
                    TAG,
                    "Pangle ad sdk start success sdkReady=${TTAdSdk.isSdkReady()} mediation=${TTAdSdk.isOpenMediationMap()}",
                )
                adSdkReady.set(true)
                initAndStartContentSdk(application)
            }

            override fun fail(code: Int, msg: String?) {
                // With msg null the trailing space is trimmed, so code 3 gives "Ad SDK init
                // failed: 3".
                val message = "Ad SDK init failed: $code ${msg ?: ""}".trim()
                Log.e(TAG, message)
                _state.value = DjxSdkState.Failed(message)
                // Cleared after Failed is written, so a later `initialize` call retries from the ad
                // SDK without its Starting state being overwritten.
                startupInFlight.set(false)
            }
        })
    }

    fun startIfNeeded(application: Application) {
        initialize(application)
    }

    /**
     * Writes Starting or Started inside initialize before collecting, so a Failed value left from
     * an earlier attempt is replaced and does not end the wait at once. A failure is rethrown as
     * IllegalStateException with its message.
     */
    suspend fun awaitStarted(application: Application) {
        initialize(application)
        val current = state.first { it is DjxSdkState.Started || it is DjxSdkState.Failed }
        if (current is DjxSdkState.Failed) {
            throw IllegalStateException(current.message)
        }
    }

    private fun initAndStartContentSdk(application: Application) {
        // Covers the content SDK having been started elsewhere. No start callback runs here, so
        // the in-flight flag must be released directly.
        if (DJXSdk.isStartSuccess()) {
            startupInFlight.set(false)
            _state.value = DjxSdkState.Started
            return
        }

        // init runs at most once per process, even across retries. Only start is repeated.
        if (djxInitialized.compareAndSet(false, true)) {
            DJXSdk.init(application, CONFIG_ASSET_FILE, createDjxSdkConfig(application))
            Log.d(TAG, "DJX SDK init complete")
        }

        // The flag is cleared on both outcomes, after the state is written, so a failed start can be
        // retried.
        DJXSdk.start { success, msg, error ->
            if (success) {
                Log.d(TAG, "DJX SDK start success")
                _state.value = DjxSdkState.Started
            } else {
                // Prefers the SDK message, then the error's string form, then a fixed fallback.
                val message = msg ?: error?.toString() ?: "DJX SDK start failed"
                Log.e(TAG, "DJX SDK start failed: $message")
                _state.value = DjxSdkState.Failed(message)
            }
            startupInFlight.set(false)
        }
    }
}
