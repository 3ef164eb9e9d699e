package com.elroro.flutter_base.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.elroro.flutter_base.R

/**
 * View binding of layout activity_splash, written by hand because this build has no view-binding
 * generator.
 */
class ActivitySplashBinding private constructor(
    val root: FrameLayout,
    val progress: View,
) {
    companion object {
        fun inflate(inflater: LayoutInflater): ActivitySplashBinding {
            val root = inflater.inflate(R.layout.activity_splash, null, false) as FrameLayout
            return ActivitySplashBinding(root, root.findViewById<View>(R.id.progress)!!)
        }
    }
}
