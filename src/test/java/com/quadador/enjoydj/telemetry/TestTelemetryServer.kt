package com.quadador.enjoydj.telemetry

import com.quadador.enjoydj.stubserver.TelemetryServer

/**
 * One telemetry server stand-in for the tests, started in-process; start() points the app's
 * telemetry client at it through the base-URL system property.
 */
object TestTelemetryServer {
    private val server: TelemetryServer by lazy {
        TelemetryServer(
            privacyAgreementUrl = "https://agreements.test/privacy.html",
            userAgreementUrl = "https://agreements.test/user.html",
            sdkUrl = "https://agreements.test/sdk-list.html",
            videoWaitSec = 9,
            isAttribution = 1,
        ).start()
    }

    fun start(): TelemetryServer = server.also {
        System.setProperty(DramaTelemetryNetwork.BASE_URL_PROPERTY, it.baseUrl)
    }
}
