package com.quadador.enjoydj

import android.content.ComponentName
import android.content.pm.PackageManager
import androidx.startup.InitializationProvider

/**
 * The manifest's Application as Android starts it: Robolectric runs no ContentProvider, so androidx.startup's
 * provider (which initialises ProcessLifecycleOwner) is attached here first, as the system would.
 */
class TestApp : MainApplication() {
    override fun onCreate() {
        InitializationProvider().attachInfo(
            this,
            packageManager.getProviderInfo(
                ComponentName(this, InitializationProvider::class.java),
                PackageManager.GET_META_DATA,
            ),
        )
        super.onCreate()
    }
}
