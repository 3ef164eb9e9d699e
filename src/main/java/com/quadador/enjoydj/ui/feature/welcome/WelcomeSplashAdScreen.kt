/*
 * Shows a full-screen splash ad, then calls onFinished when the ad closes or when no ad could be
 * loaded. A first effect tries the slot IDs one after another and stores the first ad that loads.
 * An AndroidView supplies a FrameLayout container. A second effect waits until both the ad and the
 * container exist and binds them once. The three remembered states link the two effects, and
 * finishFlow is the only path to onFinished.
 */
package com.quadador.enjoydj.ui.feature.welcome

import android.util.Log
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.viewinterop.AndroidView
import com.quadador.enjoydj.sdk.ads.LoadedPangleSplashAd
import com.quadador.enjoydj.sdk.ads.PangleAdManager
import com.quadador.enjoydj.sdk.ads.PangleSplashAdRequest
import com.quadador.enjoydj.sdk.ads.PangleSplashListener
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.withTimeoutOrNull

private const val TAG = "WelcomeSplashAd"

/**
 * Outer limit per slot; each request is also given its own 3,500 ms timeout.
 */
private const val WELCOME_SPLASH_LOAD_TIMEOUT_MS = 5_000L

@Composable
fun WelcomeSplashAdScreen(
    onFinished: () -> Unit,
    codeIds: List<String> = WelcomeSplashAdSlots.defaultSequence
) {
    val context = LocalContext.current
    // Set by the AndroidView below and read by the binding effect.
    var splashContainer by remember { mutableStateOf<ViewGroup?>(null) }
    var loadedAd by remember { mutableStateOf<LoadedPangleSplashAd?>(null) }
    // Stops the ad from being bound again when the binding effect reruns.
    var hasBoundAd by remember { mutableStateOf(false) }

    // Keyed on context only, so a new codeIds list does not restart loading while this screen
    // stays composed.
    LaunchedEffect(context) {
        val manager = PangleAdManager.from(context)
        // An empty list falls back to the default sequence, so the loop always has slots to try.
        val resolvedCodeIds = codeIds.ifEmpty { WelcomeSplashAdSlots.defaultSequence }
        Log.d(TAG, "start splash flow with codeIds=$resolvedCodeIds")
        // Try each slot in order until one loads within the timeout.
        var ad: LoadedPangleSplashAd? = null
        for (codeId in resolvedCodeIds) {
            // A slot that exceeds the limit yields null here, and the loop moves on to the next
            // slot.
            ad = withTimeoutOrNull(WELCOME_SPLASH_LOAD_TIMEOUT_MS) {
                runCatching {
                    Log.d(TAG, "start loading splash ad codeId=$codeId")
                    manager.splash.load(
                        PangleSplashAdRequest(codeId = codeId, timeoutMillis = 3_500),
                        context
                    )
                }.onFailure { error ->
                    // Rethrown: the slot's timeout still gives null, and a disposed screen stops here.
                    if (error is CancellationException) throw error
                    // The failure is swallowed and getOrNull turns it into null, so one bad slot
                    // does not end the flow.
                    Log.w(TAG, "load splash ad failed codeId=$codeId", error)
                }.getOrNull()
            }
            if (ad != null) {
                break
            }
        }

        // Reached when every slot failed or timed out, so the screen ends at once.
        if (ad == null) {
            finishFlow(onFinished, "load_failed_or_timeout")
        } else {
            loadedAd = ad
        }
    }

    // Reruns whenever the ad, the container or the flag changes; it does nothing until both the ad
    // and the container are set.
    LaunchedEffect(loadedAd, splashContainer, hasBoundAd) {
        val ad = loadedAd ?: return@LaunchedEffect
        val container = splashContainer ?: return@LaunchedEffect
        if (hasBoundAd) return@LaunchedEffect
        // Setting the flag triggers a rerun that returns at the check above, so bind runs only
        // once for this screen.
        hasBoundAd = true

        Log.d(TAG, "bind splash ad to container")
        ad.bind(
            container = container,
            listener = object : PangleSplashListener {
                override fun onShow(ad: LoadedPangleSplashAd) {
                    Log.d(TAG, "splash ad show")
                }

                override fun onClick(ad: LoadedPangleSplashAd) {
                    Log.d(TAG, "splash ad click")
                }

                override fun onClose(ad: LoadedPangleSplashAd, closeType: Int) {
                    Log.d(TAG, "splash ad close type=$closeType")
                    // Every close type ends the flow; only the log tells them apart.
                    finishFlow(onFinished, "ad_closed_$closeType")
                }
            }
        )
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black)
            .testTag("welcome_splash_ad_screen"),
        contentAlignment = Alignment.TopStart
    ) {
        WelcomeBackground(alpha = 1f)

        // Both factory and update store the view, so the state always points at the current
        // container.
        AndroidView(
            factory = { viewContext ->
                FrameLayout(viewContext).also { container ->
                    splashContainer = container
                }
            },
            modifier = Modifier.fillMaxSize(),
            update = { container ->
                splashContainer = container
            }
        )
    }
}

/**
 * Logs why the flow ended before handing control back to the caller.
 */
private fun finishFlow(onFinished: () -> Unit, reason: String) {
    Log.d(TAG, "finish splash flow reason=$reason")
    onFinished()
}
