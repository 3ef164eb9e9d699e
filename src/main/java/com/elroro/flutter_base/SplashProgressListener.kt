package com.elroro.flutter_base

import android.animation.ValueAnimator
import android.view.View

/**
 * Applies the splash animator's current Int value as the width, in pixels, of the progress view.
 */
class SplashProgressListener(private val activity: SplashActivity) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        val progress = activity.findViewById<View>(R.id.progress)!!
        progress.layoutParams = progress.layoutParams.apply { width = animation.animatedValue as Int }
    }
}
