/*
 * Pairs a RewardResult with a separate rewardGranted flag, both used in equality.
 */
package com.quadador.enjoydj.ui.feature.ad

internal data class RewardOutcome(
  val result: RewardResult,
  val rewardGranted: Boolean,
)
