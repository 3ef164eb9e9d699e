/*
 * Holds the Application passed to initialize and uses it to restart MainActivity in a fresh task
 * with the route extra set to Plaza; before initialize is called, openPlaza does nothing.
 */
package com.quadador.enjoydj.sdk

import android.app.Application
import android.content.Intent
import com.quadador.enjoydj.MainActivity

object DjxAppNavigator {
    private var application: Application? = null

    fun initialize(application: Application) {
        this.application = application
    }

    fun openPlaza() {
        val context = application ?: return
        val intent = Intent(context, MainActivity::class.java).apply {
            putExtra("route", "Plaza")
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }
        context.startActivity(intent)
    }
}
