/*
 * Holds one loaded feed ad with its lifecycle report session, plus mutable fields for its rendered
 * view and render progress.
 */
package com.quadador.enjoydj.ui.feature.plaza

import android.view.View
import com.quadador.enjoydj.sdk.ads.LoadedPangleFeedAd
import com.quadador.enjoydj.telemetry.DramaAdLifecycleSession

internal data class CachedPlazaFeedAd(
    val ad: LoadedPangleFeedAd,
    val reportSession: DramaAdLifecycleSession,
    var renderedView: View? = null,
    var renderReady: Boolean = false,
    var renderStarted: Boolean = false
)
