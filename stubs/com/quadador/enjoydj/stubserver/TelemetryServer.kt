// Stand-in for the app's telemetry server (the seven endpoints of
// com.quadador.enjoydj.telemetry.DramaTelemetryApi), whose real host is not available. A small
// HTTP server on 127.0.0.1; point the app at it with -Denjoydj.telemetry.baseUrl=<baseUrl>.
package com.quadador.enjoydj.stubserver

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class TelemetryServer(
    port: Int = 0,
    @Volatile var privacyAgreementUrl: String = "",
    @Volatile var userAgreementUrl: String = "",
    @Volatile var sdkUrl: String = "",
    @Volatile var videoWaitSec: Int = 15,
    /** Answered as is_attribution by active/activeReport.do (1 = ads on). */
    @Volatile var isAttribution: Int = 1,
) {
    private val gson = Gson()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    /** android_id -> issued user_token. */
    private val tokensByDevice = ConcurrentHashMap<String, String>()
    private val finishedTokens = ConcurrentHashMap.newKeySet<String>()

    /** Query maps received by log/set.do. */
    val eventLogs = CopyOnWriteArrayList<Map<String, String>>()

    /** Query maps received by log/wf.do. */
    val adLogs = CopyOnWriteArrayList<Map<String, String>>()

    /** JSON bodies received by log/pkgReport.do. */
    val pkgReports = CopyOnWriteArrayList<Map<String, Any?>>()

    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}/"

    init {
        server.createContext("/") { exchange -> handle(exchange) }
    }

    fun start(): TelemetryServer = apply { server.start() }

    fun stop() = server.stop(0)

    /** Token issued to the device with this android_id, or null. */
    fun tokenFor(androidId: String): String? = tokensByDevice[androidId]

    private fun handle(exchange: HttpExchange) {
        val query = parseQuery(exchange.requestURI.rawQuery)
        val path = exchange.requestURI.path.trimStart('/')
        val body: Map<String, Any?> = when (path) {
            "active/init.do" -> ok(
                mapOf(
                    "privacy_agreement" to privacyAgreementUrl,
                    "user_agreement" to userAgreementUrl,
                    "sdk_url" to sdkUrl,
                    "video_wait_sec" to videoWaitSec,
                ),
            )

            "active/userInit.do" -> {
                // A device that reports neither id (an emulator, say) is still one device.
                val device = query["android_id"].orEmpty().ifBlank { query["oaid"].orEmpty() }
                val token = tokensByDevice.computeIfAbsent(device) { UUID.randomUUID().toString() }
                ok(mapOf("user_token" to token))
            }

            "active/activeReport.do" -> {
                val token = query["user_token"]
                ok(
                    mapOf(
                        "is_attribution" to isAttribution,
                        "finish_new" to if (token != null && token in finishedTokens) 1 else 0,
                    ),
                )
            }

            "user/finish.do" -> {
                val token = query["user_token"]
                if (token == null || token !in tokensByDevice.values) {
                    failure("unknown user_token")
                } else {
                    finishedTokens += token
                    ok(null)
                }
            }

            "log/set.do" -> ok(null).also { eventLogs += query }

            "log/wf.do" -> ok(null).also { adLogs += query }

            "log/pkgReport.do" -> {
                val text = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
                @Suppress("UNCHECKED_CAST")
                val payload = runCatching { gson.fromJson(text, Map::class.java) as Map<String, Any?> }.getOrNull()
                if (payload == null) failure("json body required") else ok(null).also { pkgReports += payload }
            }

            else -> {
                exchange.sendResponseHeaders(404, -1)
                exchange.close()
                return
            }
        }
        val bytes = gson.toJson(body).toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun ok(data: Any?): Map<String, Any?> = mapOf("code" to 1, "msg" to "ok", "data" to data)

    private fun failure(msg: String): Map<String, Any?> = mapOf("code" to 0, "msg" to msg, "data" to null)

    private fun parseQuery(raw: String?): Map<String, String> {
        if (raw.isNullOrEmpty()) return emptyMap()
        return raw.split('&').filter { it.isNotEmpty() }.associate { pair ->
            val key = pair.substringBefore('=')
            val value = if ('=' in pair) pair.substringAfter('=') else ""
            URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(value, "UTF-8")
        }
    }
}

/**
 * Runs the server until the process is stopped. Arguments are key=value: port, sdk_url,
 * video_wait_sec, is_attribution, privacy_agreement, user_agreement.
 */
fun main(args: Array<String>) {
    val options = args.associate { it.substringBefore('=') to it.substringAfter('=', "") }
    val server = TelemetryServer(
        port = options["port"]?.toInt() ?: 0,
        privacyAgreementUrl = options["privacy_agreement"].orEmpty(),
        userAgreementUrl = options["user_agreement"].orEmpty(),
        sdkUrl = options["sdk_url"].orEmpty(),
        videoWaitSec = options["video_wait_sec"]?.toInt() ?: 15,
        isAttribution = options["is_attribution"]?.toInt() ?: 1,
    ).start()
    println("Telemetry server stand-in listening on ${server.baseUrl}")
    println("Point the app at it with -Denjoydj.telemetry.baseUrl=${server.baseUrl}")
}
