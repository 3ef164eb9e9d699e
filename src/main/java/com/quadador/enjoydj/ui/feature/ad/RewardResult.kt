/*
 * Enumerates three reward outcomes, held by RewardOutcome beside its granted flag.
 */
package com.quadador.enjoydj.ui.feature.ad

internal enum class RewardResult {
  Completed,
  Incomplete,
  Failed,
}
