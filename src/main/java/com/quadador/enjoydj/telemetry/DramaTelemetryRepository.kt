/*
 * Sends app, device, event and ad telemetry to the server and manages the user token the server
 * expects. Most reports call ensureUserToken first, which returns the token cached in
 * DramaTokenStorage or fetches and stores a new one through userInit. Parameters are gathered as
 * nullable maps and flattened by toQueryMap, which drops null and blank values. Replies are
 * unwrapped by execute, which retries an IOException once and throws on any code other than 1.
 * Every parameter map that is logged and holds a token has that token masked first.
 */
package com.quadador.enjoydj.telemetry

import android.util.Log
import com.google.gson.Gson
import java.io.IOException

class DramaTelemetryRepository(
    private val service: DramaTelemetryApi,
    private val deviceInfoProvider: DramaDeviceInfoProvider,
    private val tokenStorage: DramaTokenStorage
) {
    private val gson = Gson()

    /**
     * Sends no user token and does not fetch one; returns null when the server answers code 1 with
     * no data.
     */
    suspend fun initApp(channel: String? = null): DramaInitData? {
        val deviceInfo = deviceInfoProvider.provide()
        return execute {
            service.initApp(
                pn = deviceInfo.pn,
                appVersion = deviceInfo.appVersion,
                channel = channel
            )
        }
    }

    suspend fun reportActive(
        request: ActiveReportRequest
    ): ActiveReportData? {
        val deviceInfo = deviceInfoProvider.provide()
        // A failure to get a token is swallowed here, so the report still goes out, only without
        // the user_token parameter.
        val userToken = runCatching {
            if (tokenStorage.userToken.isNullOrBlank()) {
                Log.d(TAG, "activeReport user_token missing, ensureUserToken before request")
            }
            ensureUserToken(request.channel)
        }
            .onFailure { throwable ->
                Log.w(TAG, "activeReport ensureUserToken failed; continue without cached token", throwable)
            }
            .getOrNull()

        // Values may be null here; toQueryMap later removes them along with blank strings, so
        // absent device fields are simply not sent.
        val params = mutableMapOf<String, Any?>(
            "pn" to deviceInfo.pn,
            "app_version" to deviceInfo.appVersion,
            "brand" to deviceInfo.brand,
            "model" to deviceInfo.model,
            "os_version" to deviceInfo.osVersion,
            "ua" to deviceInfo.ua,
            "dev" to request.dev,
            "sim" to request.sim,
            "vpn" to request.vpn,
            "shield_pkg" to request.shieldPkg,
            "android_id" to deviceInfo.androidId
        ).apply {
            val oaid = deviceInfo.oaid
            if (!oaid.isNullOrBlank()) {
                put("oaid", oaid)
            }
            val qudao = request.channel
            if (!qudao.isNullOrBlank()) {
                put("qudao", qudao)
            }
            if (!userToken.isNullOrBlank()) {
                put("user_token", userToken)
            }
        }
        val queryMap = params.toQueryMap()
        Log.d(
            TAG,
            "activeReport request url=${DramaTelemetryNetwork.baseUrl()}active/activeReport.do params=${queryMap.maskTokens()}"
        )
        // The success log hard-codes code=1 because execute returns only when the reply code is 1;
        // a failure is logged here and then rethrown by getOrThrow.
        val result = runCatching {
            execute {
                service.reportActive(queryMap)
            }
        }.onSuccess { response ->
            Log.d(
                TAG,
                "activeReport response code=1 msg=成功 is_attribution=${response?.is_attribution} finish_new=${response?.finish_new}"
            )
        }.onFailure { throwable ->
            Log.w(TAG, "activeReport request failed", throwable)
        }
        return result.getOrThrow()
    }

    /**
     * Returns a non-blank cached token without any request. Otherwise it calls userInit directly,
     * bypassing execute, so an I/O error is not retried. It throws DramaApiException when the code
     * is not 1, or when the reply carries no token, which is reported as code -1. Only a received
     * token is persisted.
     */
    suspend fun ensureUserToken(channel: String? = null): String {
        tokenStorage.userToken?.takeIf(String::isNotBlank)?.let {
            Log.d(TAG, "userInit skipped, cached token=${maskToken(it)}")
            return it
        }
        val deviceInfo = deviceInfoProvider.provide()
        // This map goes to the QueryMap without passing through toQueryMap, so a null oaid becomes
        // an empty value and is still sent as oaid= .
        val params = linkedMapOf(
            "pn" to deviceInfo.pn,
            "app_version" to deviceInfo.appVersion,
            "oaid" to (deviceInfo.oaid ?: ""),
            "android_id" to deviceInfo.androidId,
            "brand" to deviceInfo.brand,
            "model" to deviceInfo.model
        ).apply {
            if (!channel.isNullOrBlank()) {
                put("qudao", channel)
            }
        }
        if (deviceInfo.oaid.isNullOrBlank()) {
            Log.w(TAG, "userInit oaid is empty; request will include empty oaid parameter")
        }
        Log.d(
            TAG,
            "userInit request url=${DramaTelemetryNetwork.baseUrl()}active/userInit.do params=$params"
        )
        val response = service.userInit(params)
        Log.d(
            TAG,
            "userInit response code=${response.code} msg=${response.msg} user_token=${maskToken(response.data?.user_token)}"
        )
        if (response.code != 1) {
            throw DramaApiException(response.code, response.msg)
        }
        val userToken = response.data?.user_token ?: throw DramaApiException(-1, "userInit returned empty token")
        // Stored before returning so that later reports reuse it instead of calling userInit
        // again.
        tokenStorage.userToken = userToken
        Log.d(TAG, "userInit stored token=${maskToken(userToken)}")
        return userToken
    }

    /**
     * Unlike reportActive, a failure to get a token propagates here and no event is sent. Device
     * fields go under metrics.* keys, the event's params map is sent as one JSON string, and the
     * reply data is discarded.
     */
    suspend fun logEvent(event: DramaEventLog) {
        val token = ensureUserToken()
        val deviceInfo = deviceInfoProvider.provide()
        val params = mutableMapOf<String, Any?>(
            "token" to token,
            "pn" to deviceInfo.pn,
            "app_version" to deviceInfo.appVersion,
            "metrics.oaid" to deviceInfo.oaid,
            "metrics.android_id" to deviceInfo.androidId,
            "metrics.os_version" to deviceInfo.osVersion,
            "metrics.model" to deviceInfo.model,
            "metrics.brand" to deviceInfo.brand,
            "event_name" to event.name,
            "event_timestamp" to event.timestamp
        ).apply {
            if (!event.type.isNullOrBlank()) {
                put("event_type", event.type)
            }
            if (!event.params.isNullOrEmpty()) {
                put("event_params", gson.toJson(event.params))
            }
            if (!event.channel.isNullOrBlank()) {
                put("metrics.qudao", event.channel)
            }
        }
        execute {
            service.logEvent(params.toQueryMap())
        }
    }

    /**
     * Requires a token, as logEvent does. Null counters, null timings and blank strings never
     * reach the query because toQueryMap drops them. Keys are sent exactly as written, mixing
     * camelCase and snake_case.
     */
    suspend fun logAd(adLog: DramaAdLog) {
        val token = ensureUserToken()
        val deviceInfo = deviceInfoProvider.provide()
        val params = mutableMapOf<String, Any?>(
            "token" to token,
            "pn" to deviceInfo.pn,
            "appVersion" to deviceInfo.appVersion,
            "requestId" to adLog.requestId,
            "placeId" to adLog.placeId,
            "placementid" to adLog.placementId,
            "show_id" to adLog.showId,
            "adType" to adLog.adType,
            "adFrom" to adLog.adFrom,
            "networkType" to adLog.networkType,
            "request" to adLog.request,
            "fill" to adLog.fill,
            "impress" to adLog.impress,
            "click" to adLog.click,
            "close" to adLog.close,
            "preEcpm" to adLog.preEcpm
        ).apply {
            if (!adLog.placeData.isNullOrBlank()) {
                put("placeData", adLog.placeData)
            }
            // Each timing field and the error code are added only when set.
            adLog.requestTime?.let { put("request_time", it) }
            adLog.fillTime?.let { put("fill_time", it) }
            adLog.failTime?.let { put("fail_time", it) }
            adLog.showTime?.let { put("show_time", it) }
            adLog.impressTime?.let { put("impress_time", it) }
            adLog.clickTime?.let { put("click_time", it) }
            adLog.closeTime?.let { put("close_time", it) }
            adLog.errorCode?.let { put("errorCode", it) }
            if (!adLog.errorMessage.isNullOrBlank()) {
                put("errorMessage", adLog.errorMessage)
            }
        }
        val queryMap = params.toQueryMap()
        Log.d(
            TAG,
            "$AD_WF_PREFIX 请求 stage=${adLog.stage} placementId=${adLog.placementId} requestId=${adLog.requestId} " +
                "url=${DramaTelemetryNetwork.baseUrl()}log/wf.do params=${queryMap.maskTokens()}"
        )
        // The outcome is logged with the stage, placement and request ids, and any failure is then
        // rethrown from onFailure so callers still see it.
        runCatching {
            execute {
                service.logAd(queryMap)
            }
        }.onSuccess {
            Log.d(
                TAG,
                "$AD_WF_PREFIX 成功 stage=${adLog.stage} placementId=${adLog.placementId} requestId=${adLog.requestId}"
            )
        }.onFailure { throwable ->
            Log.w(
                TAG,
                "$AD_WF_PREFIX 失败 stage=${adLog.stage} placementId=${adLog.placementId} requestId=${adLog.requestId}",
                throwable
            )
            throw throwable
        }
    }

    /**
     * An empty list returns before a token is fetched, so neither userInit nor the report is
     * requested. Otherwise the packages travel in a JSON POST body with the token as user_token.
     */
    suspend fun reportBlockedPackages(packages: List<String>) {
        if (packages.isEmpty()) {
            return
        }
        val token = ensureUserToken()
        val deviceInfo = deviceInfoProvider.provide()
        execute {
            service.reportBlockedPackages(
                PkgReportPayload(
                    user_token = token,
                    pn = deviceInfo.pn,
                    app_version = deviceInfo.appVersion,
                    pkg = packages
                )
            )
        }
    }

    /**
     * Sends pn, app_version and the token as query parameters; the map holds only non-null
     * strings, so it is passed on without toQueryMap.
     */
    suspend fun reportNewbieFinished() {
        val token = ensureUserToken()
        val deviceInfo = deviceInfoProvider.provide()
        val params = linkedMapOf(
            "pn" to deviceInfo.pn,
            "app_version" to deviceInfo.appVersion,
            "user_token" to token
        )
        Log.d(
            TAG,
            "reportNewbieFinished request url=${DramaTelemetryNetwork.baseUrl()}user/finish.do params=${params.maskTokens()}"
        )
        execute {
            service.reportNewbieFinished(params)
        }
    }

    // Tries the call up to twice; only IOExceptions are retried, API errors fail at once.
    private suspend fun <T> execute(block: suspend () -> DramaResponse<T>): T? {
        // Holds the I/O error from the latest attempt, so when both attempts fail the second error
        // is thrown. A code-1 reply with null data returns null, and any exception other than
        // IOException leaves on the first attempt.
        var lastError: IOException? = null
        repeat(2) { attempt ->
            try {
                val response = block()
                if (response.code != 1) {
                    throw DramaApiException(response.code, response.msg)
                }
                return response.data
            } catch (error: IOException) {
                lastError = error
                // After the first failure, return@repeat moves on to the second attempt; after the
                // second failure the loop simply ends.
                if (attempt == 0) {
                    return@repeat
                }
            }
        }
        // Reached only after two IOExceptions, so lastError is set by then; the fallback exists
        // only to satisfy the nullable type.
        throw lastError ?: IllegalStateException("Unexpected drama telemetry failure")
    }

    /**
     * Hides the whole value: null or empty gives an empty string, and anything else, such as a
     * 32-character token, becomes ***.
     */
    private fun maskToken(token: String?): String = if (token.isNullOrEmpty()) "" else "***"

    /**
     * Masks only the keys token and user_token, converting the value to a string first; every
     * other entry passes through unchanged.
     */
    private fun Map<String, *>.maskTokens(): Map<String, Any?> =
        mapValues { (key, value) -> if (key == "token" || key == "user_token") maskToken(value?.toString()) else value }

    companion object {
        private const val TAG = "DramaTelemetry"
        private const val AD_WF_PREFIX = "[AD_WF]"
    }
}

// Drops entries whose value is null or blank; the rest are stringified.
internal fun Map<String, Any?>.toQueryMap(): Map<String, String> {
    // Example: pn to app, oaid to null, qudao to a single space and fill to 1 yields pn=app and
    // fill=1, with entry order kept.
    return mapNotNull { (key, value) ->
        value?.toString()?.takeIf { it.isNotBlank() }?.let { key to it }
    }.toMap()
}
