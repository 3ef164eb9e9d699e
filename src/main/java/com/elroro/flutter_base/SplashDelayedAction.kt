package com.elroro.flutter_base

import android.content.Intent

/**
 * The splash's delayed step: opens the Flutter MainActivity and finishes the splash. caseId is the
 * number of this lambda in R8's merged lambda group; the splash's step is the only case here.
 */
class SplashDelayedAction(private val activity: SplashActivity, private val caseId: Int) : Runnable {

    override fun run() {
        activity.startActivity(Intent(activity, MainActivity::class.java))
        activity.finish()
    }
}
