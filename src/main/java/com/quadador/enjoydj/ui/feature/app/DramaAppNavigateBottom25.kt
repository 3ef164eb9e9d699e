/*
 * Exposes DramaAppState.navigateBottom, fixed to one state object, as a function of a single
 * AppDestination. The owner class, name and signature given to FunctionReferenceImpl identify the
 * target for equality checks.
 */
package com.quadador.enjoydj.ui.feature.app

import com.quadador.enjoydj.ui.common.AppDestination
import kotlin.jvm.internal.FunctionReferenceImpl

// Bound reference to DramaAppState.navigateBottom.
internal class DramaAppNavigateBottom25(receiver: Any?) : FunctionReferenceImpl(
    1,
    receiver,
    DramaAppState::class.java,
    "navigateBottom",
    "navigateBottom(Lcom/quadador/enjoydj/ui/common/AppDestination;)V",
    0,
), Function1<AppDestination, Any?> {
    /**
     * The destination reaches navigateBottom unchanged; binding a non-DramaAppState receiver makes
     * this cast throw.
     */
    override fun invoke(destination: AppDestination) {
        (receiver as DramaAppState).navigateBottom(destination)
    }
}
