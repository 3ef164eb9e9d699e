/*
 * Startup states the SDK manager publishes. Failed carries the error message text.
 */
package com.quadador.enjoydj.sdk

sealed interface DjxSdkState {
    data object Idle : DjxSdkState
    data object Starting : DjxSdkState
    data object Started : DjxSdkState
    data class Failed(val message: String) : DjxSdkState
}
