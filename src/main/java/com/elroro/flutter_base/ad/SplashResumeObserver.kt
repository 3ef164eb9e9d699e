/*
 * Lifecycle observer that ignores every event unless its target state is RESUMED, in which case it
 * throws a NullPointerException from the callback.
 */
package com.elroro.flutter_base.ad

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

internal class SplashResumeObserver : LifecycleEventObserver {

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event.targetState === Lifecycle.State.RESUMED) {
            throw NullPointerException()
        }
    }
}
