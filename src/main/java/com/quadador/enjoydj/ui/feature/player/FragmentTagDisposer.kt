/*
 * Removes the fragment with a given tag when its owning Compose DisposableEffect is disposed.
 */
package com.quadador.enjoydj.ui.feature.player

import androidx.compose.runtime.DisposableEffectResult
import androidx.fragment.app.FragmentActivity

internal class FragmentTagDisposer(
    private val activity: FragmentActivity,
    private val fragmentTag: String,
) : DisposableEffectResult {
    override fun dispose() {
        // If no fragment has the tag, nothing happens. commitAllowingStateLoss lets the removal go
        // ahead even after the activity has saved its state.
        activity.supportFragmentManager.findFragmentByTag(fragmentTag)?.let { fragment ->
            activity.supportFragmentManager
                .beginTransaction()
                .remove(fragment)
                .commitAllowingStateLoss()
        }
    }
}
