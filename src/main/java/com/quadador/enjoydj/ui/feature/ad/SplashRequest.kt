/*
 * Bundles token, codeId and label with an optional preloaded splash ad, null by default.
 */
package com.quadador.enjoydj.ui.feature.ad

import com.quadador.enjoydj.sdk.ads.LoadedPangleSplashAd

internal data class SplashRequest(
  val token: Long,
  val codeId: String,
  val label: String,
  val preloadedAd: LoadedPangleSplashAd? = null,
)
