/*
 * Builds a DramaDeviceInfo snapshot for telemetry from package metadata, Build fields, the secure
 * Android ID, the http.agent property and an OAID. provide gathers the synchronous values and then
 * suspends in resolveOaid. resolveOaid returns null until the privacy agreement is accepted.
 * Otherwise it tries, in order, DjxSdkOaidCache, the library's cached getOAID, its synchronous
 * DeviceIdentifier lookup and finally its async callback under a timeout. Any non-blank OAID found
 * after the cache step is written back to DjxSdkOaidCache, so later calls stop at the cache.
 */
package com.quadador.enjoydj.telemetry

import android.content.ContentResolver
import android.content.Context
import android.os.Build
import android.provider.Settings
import android.util.Log
import com.github.gzuliyujiang.oaid.DeviceID
import com.github.gzuliyujiang.oaid.DeviceIdentifier
import com.github.gzuliyujiang.oaid.IGetter
import com.quadador.enjoydj.sdk.DjxSdkOaidCache
import com.quadador.enjoydj.ui.feature.welcome.WelcomePolicyStore
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

class DramaDeviceInfoProvider(private val context: Context) {

    private val resolver: ContentResolver = context.contentResolver

    suspend fun provide(): DramaDeviceInfo {
        // runCatching turns a failed package lookup into null, so version falls back to an empty
        // string instead of throwing.
        val packageInfo = runCatching { context.packageManager.getPackageInfo(context.packageName, 0) }.getOrNull()
        val packageName = context.packageName
        val version = packageInfo?.versionName.orEmpty()
        // A null Android ID becomes an empty string.
        val androidId = Settings.Secure.getString(resolver, Settings.Secure.ANDROID_ID).orEmpty()
        // When the http.agent system property is unset, the fixed "EnjoyDJ" string is used.
        val ua = System.getProperty("http.agent") ?: "EnjoyDJ"
        // May suspend up to OAID_WAIT_TIMEOUT_MS when no earlier source yields a value; null means
        // unresolved or not yet permitted.
        val oaid = resolveOaid()
        Log.d(TAG, "provide device info oaid=${oaid.orEmpty()}")
        return DramaDeviceInfo(
            pn = packageName,
            appVersion = version,
            brand = Build.BRAND.orEmpty(),
            model = Build.MODEL.orEmpty(),
            osVersion = Build.VERSION.RELEASE.orEmpty(),
            androidId = androidId,
            ua = ua,
            oaid = oaid
        )
    }

    private suspend fun resolveOaid(): String? {
        // Checked first so that no OAID source is queried before the user has accepted the
        // agreement.
        val accepted = WelcomePolicyStore.hasAcceptedPrivacyAgreement(context)
        Log.d(TAG, "resolveOaid called accepted=$accepted")
        if (!accepted) {
            Log.d(TAG, "skip oaid resolve before privacy agreement accepted")
            return null
        }
        // A blank cached value counts as missing, so the lookup falls through to the library.
        val cached = DjxSdkOaidCache.value?.takeIf { it.isNotBlank() }
        if (!cached.isNullOrBlank()) {
            Log.d(TAG, "oaid resolved from local cache=$cached")
            return cached
        }
        // A failing support check is logged and counted as false.
        val supported = runCatching { DeviceID.supportedOAID(context) }
            .onFailure { Log.w(TAG, "Android_CN_OAID supportedOAID failed", it) }
            .getOrDefault(false)
        Log.d(TAG, "Android_CN_OAID supportedOAID=$supported")
        val directOaid = DeviceID.getOAID()?.takeIf { it.isNotBlank() }
        if (!directOaid.isNullOrBlank()) {
            DjxSdkOaidCache.value = directOaid
            Log.d(TAG, "oaid resolved from Android_CN_OAID cache=$directOaid")
            return directOaid
        }
        val directSyncOaid = DeviceIdentifier.getOAID(context)?.takeIf { it.isNotBlank() }
        if (!directSyncOaid.isNullOrBlank()) {
            DjxSdkOaidCache.value = directSyncOaid
            Log.d(TAG, "oaid resolved from Android_CN_OAID sync=$directSyncOaid")
            return directSyncOaid
        }

        // Fall back to the Android_CN_OAID async callback API, bounded by a timeout.
        val oaid = withTimeoutOrNull(OAID_WAIT_TIMEOUT_MS) {
            // Bridges the callback API into a suspension; if the timeout fires first,
            // withTimeoutOrNull cancels this block and yields null.
            suspendCancellableCoroutine<String?> { continuation ->
                val getter = object : IGetter {
                    override fun onOAIDGetComplete(result: String?) {
                        // The isActive guard stops a callback arriving after the timeout, or after
                        // the other callback, from resuming an already finished continuation.
                        if (continuation.isActive) {
                            // A blank result is resumed as null so it is treated as unresolved
                            // below.
                            continuation.resume(result?.takeIf { it.isNotBlank() })
                        }
                    }

                    override fun onOAIDGetError(error: Exception?) {
                        Log.w(TAG, "Android_CN_OAID async getOAID failed", error)
                        if (continuation.isActive) {
                            continuation.resume(null)
                        }
                    }
                }
                // Registering the getter starts the async lookup, so it must come after the getter
                // is built.
                DeviceID.getOAID(context, getter)
            }
        }

        if (!oaid.isNullOrBlank()) {
            DjxSdkOaidCache.value = oaid
            Log.d(TAG, "oaid resolved from Android_CN_OAID async=$oaid")
            return oaid
        }

        Log.w(TAG, "oaid unresolved from Android_CN_OAID supported=$supported")
        return null
    }

    companion object {
        private const val TAG = "DramaTelemetry"
        /**
         * Upper bound, in milliseconds, on waiting for the async callback.
         */
        private const val OAID_WAIT_TIMEOUT_MS = 5000L
    }
}
