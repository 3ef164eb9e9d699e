/*
 * Hosts the Compose drama app in a single activity that keeps the screen on and hides the
 * navigation bar while leaving the status bar visible. onCreate reads an optional route name from
 * the launch intent and matches it to a DramaRoute. It passes DramaAppScreen both that route and
 * whether a route was supplied at all. The bar-hiding step runs again whenever the window regains
 * focus. Every user interaction the activity sees is forwarded to AppAdLifecycleTracker.
 */
package com.quadador.enjoydj

import android.os.Bundle

import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

import com.quadador.enjoydj.ui.feature.ad.AppAdLifecycleTracker
import com.quadador.enjoydj.ui.feature.app.DramaAppScreen
import com.quadador.enjoydj.ui.feature.app.DramaRoute
import com.quadador.enjoydj.ui.theme.EnjoydjappTheme

class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        enableEdgeToEdge()
        hideNavigationBar()
        // get(...)?.toString() accepts an extra of any type, so a non-string value is matched by
        // its text form.
        val route = intent.extras?.get(EXTRA_ROUTE)?.toString()
        // Matching ignores case. An unknown name falls back to Welcome, but lockInitialRoute still
        // depends only on whether the extra was present.
        val parsedRoute = route?.let(::parseRoute) ?: DramaRoute.Welcome
        setContent {
            EnjoydjappTheme(false, false) {
                DramaAppScreen(
                    initialRoute = parsedRoute,
                    lockInitialRoute = route != null,
                )
            }
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            hideNavigationBar()
        }
    }

    override fun onUserInteraction() {
        super.onUserInteraction()
        AppAdLifecycleTracker.notifyUserInteraction()
    }

    private fun parseRoute(route: String): DramaRoute? {
        return DramaRoute.entries.firstOrNull { it.name.equals(route, ignoreCase = true) }
    }

    private fun hideNavigationBar() {
        WindowCompat.setDecorFitsSystemWindows(window, false)
        WindowInsetsControllerCompat(window, window.decorView).apply {
            // An edge swipe shows the hidden navigation bar only briefly, without clearing its
            // hidden state.
            systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            show(WindowInsetsCompat.Type.statusBars())
            hide(WindowInsetsCompat.Type.navigationBars())
        }
    }

    companion object {
        private const val EXTRA_ROUTE = "route"
    }
}
