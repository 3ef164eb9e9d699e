/*
 * Exposes DramaAppState.submitMinorModePassword as a one-argument function bound to one state
 * object; it takes the password string and returns that method's Boolean.
 */
package com.quadador.enjoydj.ui.feature.app

import kotlin.jvm.internal.FunctionReferenceImpl

// Bound reference to DramaAppState.submitMinorModePassword.
internal class DramaAppSubmitMinorModePassword64(receiver: Any?) : FunctionReferenceImpl(
    1,
    receiver,
    DramaAppState::class.java,
    "submitMinorModePassword",
    "submitMinorModePassword(Ljava/lang/String;)Z",
    0,
), Function1<String, Any?> {
    /**
     * The Boolean becomes the Function1 Any? result; a receiver of another type makes this cast
     * throw.
     */
    override fun invoke(password: String): Boolean = (receiver as DramaAppState)
        .submitMinorModePassword(password)
}
