/*
 * Creates the DJX SDK configuration with debug logging on and this app's privacy and toast
 * controllers, and supplies the Pangle privacy controller and the Pangle app name, which comes
 * from the app_name string resource.
 */
@file:JvmName("DjxSdkControllersKt")

package com.quadador.enjoydj.sdk

import android.app.Application
import com.bytedance.sdk.djx.DJXSdkConfig
import com.bytedance.sdk.openadsdk.TTCustomController
import com.quadador.enjoydj.R

private const val SDK_DEBUG_LOG_ENABLED: Boolean = true
private const val TAG = "DjxSdkControllers"

fun createDjxSdkConfig(application: Application): DJXSdkConfig {
    return DJXSdkConfig.Builder()
        .debug(SDK_DEBUG_LOG_ENABLED)
        .privacyController(DjxPrivacyController(application))
        .toastController(DjxToastController(application))
        .build()
}

fun createPanglePrivacyController(application: Application): TTCustomController {
    return PanglePrivacyController(application)
}

fun resolvePangleAppName(application: Application): String {
    return application.getString(R.string.app_name)
}
