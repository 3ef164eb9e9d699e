/*
 * Splash screen that inflates its layout through view binding and hides the status bar. It then
 * animates an integer from 48dp to 128dp, converted to pixels, over 2.5 s, passing each update to
 * SplashProgressListener. It also posts SplashDelayedAction on the root view for the same 2.5 s.
 * Both objects get a reference to this activity.
 */
package com.elroro.flutter_base

import android.animation.ValueAnimator
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowInsets
import androidx.appcompat.app.AppCompatActivity
import com.elroro.flutter_base.databinding.ActivitySplashBinding

/**
 * 启动页面
 */
class SplashActivity : AppCompatActivity() {


    private lateinit var binding :ActivitySplashBinding
    companion object {
        const val DEFAULT_VALUE = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 使用 ViewBinding 初始化布局
        // The content view comes first: window.insetsController reads the decor view, which
        // setContentView creates.
        binding = ActivitySplashBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Android 11 (API 30) and later use WindowInsetsController. Older versions fall back to
        // the deprecated system UI flags, which also lay content out behind the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // 隐藏状态栏
            window.insetsController?.apply {
                hide(WindowInsets.Type.statusBars())
            }
        } else {
            // Android 11 以下版本的隐藏状態栏方式
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility = (
                    View.SYSTEM_UI_FLAG_FULLSCREEN or
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    )
        }

        // dp转px
        val density = resources.displayMetrics.density
        // toInt truncates fractional pixels. For example, at density 2.75 the range is 132 to 352
        // px.
        val initWidth = (48 * density).toInt() // 起始值 48dp
        val initHeight = (128 * density).toInt() // 结束值 128dp

        // 创建动画器
        val animator = ValueAnimator.ofInt(initWidth, initHeight).apply {
            duration = 2500  // 动画持续时间2.5秒
            addUpdateListener(SplashProgressListener(this@SplashActivity))
        }
        // The 2500 ms delay below only matches the animator duration by value. Changing one does
        // not change the other.
        animator.start()

        // 2.5 秒后执行延迟任务
        binding.root.postDelayed(SplashDelayedAction(this), 2500)
    }

}
