/*
 * Binds DramaAppState.navigateBottom to one state object as a one-argument function taking an
 * AppDestination. The arity, owner, name and signature passed to FunctionReferenceImpl make
 * references to the same method and receiver compare equal.
 */
package com.quadador.enjoydj.ui.feature.app

import com.quadador.enjoydj.ui.common.AppDestination
import kotlin.jvm.internal.FunctionReferenceImpl

// Bound reference to DramaAppState.navigateBottom.
internal class DramaAppNavigateBottom12(receiver: Any?) : FunctionReferenceImpl(
    1,
    receiver,
    DramaAppState::class.java,
    "navigateBottom",
    "navigateBottom(Lcom/quadador/enjoydj/ui/common/AppDestination;)V",
    0,
), Function1<AppDestination, Any?> {
    /**
     * Forwards the destination unchanged and yields Unit; a receiver of another type makes the
     * cast throw.
     */
    override fun invoke(destination: AppDestination) {
        (receiver as DramaAppState).navigateBottom(destination)
    }
}
