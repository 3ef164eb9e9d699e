package com.quadador.enjoydj.ui.feature.ad

import android.content.Context
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import com.quadador.enjoydj.stubserver.TelemetryServer
import com.quadador.enjoydj.telemetry.DramaAdLifecycleReporter
import com.quadador.enjoydj.telemetry.TestTelemetryServer
import java.util.UUID

/** Points the app at the shared telemetry server stand-in for the ad tests. */
object AdTestServer {
    val server: TelemetryServer get() = TestTelemetryServer.start()

    /**
     * Answers is_attribution with [isAttribution] to a device the server has never seen, so no
     * newbie finish is known. The process-wide ad reporter is dropped, as it keeps the base URL it
     * first saw.
     */
    fun use(isAttribution: Int = 1): TelemetryServer = TestTelemetryServer.start().also {
        it.isAttribution = isAttribution
        it.adLogs.clear()
        DramaAdLifecycleReporter::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        val resolver = ApplicationProvider.getApplicationContext<Context>().contentResolver
        Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, UUID.randomUUID().toString())
    }

    /** wf.do reports received for one placement id. */
    fun adLogs(placementId: String): List<Map<String, String>> =
        server.adLogs.filter { it["placementid"] == placementId }
}
