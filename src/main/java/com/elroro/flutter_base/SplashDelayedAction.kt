package com.elroro.flutter_base

import android.content.Intent

/**
 * The splash's delayed step: opens the Flutter MainActivity and finishes the splash.
 */
class SplashDelayedAction(private val activity: SplashActivity) : Runnable {

    override fun run() {
        activity.startActivity(Intent(activity, MainActivity::class.java))
        activity.finish()
    }
}
