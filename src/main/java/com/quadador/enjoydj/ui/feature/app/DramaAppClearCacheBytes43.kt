/*
 * Wraps DramaAppState.clearCacheBytes as a zero-argument function value bound to one state object,
 * so a caller can trigger it without holding that state.
 */
package com.quadador.enjoydj.ui.feature.app

import kotlin.jvm.internal.FunctionReferenceImpl

// Bound reference to DramaAppState.clearCacheBytes.
internal class DramaAppClearCacheBytes43(receiver: Any?) : FunctionReferenceImpl(
    0,
    receiver,
    DramaAppState::class.java,
    "clearCacheBytes",
    "clearCacheBytes()V",
    0,
), Function0<Any?> {
    /**
     * The receiver is cast on each call, so binding anything but a DramaAppState throws
     * ClassCastException here.
     */
    override fun invoke() {
        (receiver as DramaAppState).clearCacheBytes()
    }
}
