/*
 * Replaces the content SDK's own toasts with standard Android toasts. onToast reports every
 * message as handled. It drops null or blank text and posts the rest to the main looper, so a call
 * from any thread shows the toast on the UI thread with the application context.
 */
package com.quadador.enjoydj.sdk

import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast
import com.bytedance.sdk.djx.DJXToastType
import com.bytedance.sdk.djx.IDJXToastController

internal class DjxToastController(application: Application) : IDJXToastController() {
    private val appContext = application.applicationContext
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun onToast(context: Context?, message: String?, toastType: DJXToastType?): Boolean {
        val text = message?.takeIf { it.isNotBlank() } ?: return true
        Log.d("DjxSdkControllers", "DJX toast intercepted: type=$toastType, message=$text")
        mainHandler.post {
            Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show()
        }
        return true
    }
}
