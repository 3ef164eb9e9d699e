/*
 * Binds DramaAppState.updatePushNotificationEnabled to one state object as a function of one
 * Boolean, passing the new enabled value through unchanged.
 */
package com.quadador.enjoydj.ui.feature.app

import kotlin.jvm.internal.FunctionReferenceImpl

// Bound reference to DramaAppState.updatePushNotificationEnabled.
internal class DramaAppUpdatePushNotification42(receiver: Any?) : FunctionReferenceImpl(
    1,
    receiver,
    DramaAppState::class.java,
    "updatePushNotificationEnabled",
    "updatePushNotificationEnabled(Z)V",
    0,
), Function1<Boolean, Any?> {
    /**
     * Forwards the flag as given and yields Unit; the cast throws if a different object type was
     * bound.
     */
    override fun invoke(enabled: Boolean) {
        (receiver as DramaAppState).updatePushNotificationEnabled(enabled)
    }
}
