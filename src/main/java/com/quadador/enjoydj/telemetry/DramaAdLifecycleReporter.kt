/*
 * Tracks each ad through its lifecycle in a mutable session and uploads a snapshot of that session
 * at every stage. createSession opens a session and reports "request" at once. bind then ties the
 * session to the ad object, and later mark calls find it by that object. Each mark call updates
 * stage flags and first-occurrence timestamps under the session's own lock. report copies the
 * session into a DramaAdLog inside that lock and sends it from an IO coroutine, logging any
 * failure instead of throwing it. Callers share one reporter, obtained through from().
 */
package com.quadador.enjoydj.telemetry

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.util.Log
import java.util.WeakHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class DramaAdLifecycleReporter private constructor(
    private val appContext: Context,
) {
    /**
     * SupervisorJob keeps one failed upload from cancelling the scope for later ones.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Built on first use, and the first use is inside a launched coroutine, so the service, device
     * provider and token storage are constructed off the caller's thread.
     */
    private val repository by lazy {
        DramaTelemetryRepository(
            service = DramaTelemetryNetwork.createService(appContext),
            deviceInfoProvider = DramaDeviceInfoProvider(appContext),
            tokenStorage = DramaTokenStorage(appContext),
        )
    }
    /**
     * Weak keys let an entry disappear once its ad object is garbage-collected. WeakHashMap is not
     * thread-safe, so every read and write locks on the map.
     */
    private val sessions = WeakHashMap<Any, DramaAdLifecycleSession>()

    /**
     * The network type and request time are captured once here. The "request" stage is reported
     * before any bind, so mark calls that take a target cannot find this session until bind is
     * called.
     */
    fun createSession(
        placementId: String,
        adType: String,
        placeId: String,
        placeData: String? = null,
        adFrom: String = AD_FROM_PANGLE,
    ): DramaAdLifecycleSession {
        return DramaAdLifecycleSession(
            placementId = placementId,
            adType = adType,
            placeId = placeId,
            placeData = placeData,
            adFrom = adFrom,
            networkType = resolveNetworkType(),
            requestTime = now(),
        ).also { session ->
            report(session, "request")
        }
    }

    /**
     * Binding a target again replaces its earlier session.
     */
    fun bind(target: Any, session: DramaAdLifecycleSession) {
        synchronized(sessions) {
            sessions[target] = session
        }
        populateAdMetadata(target, session)
    }

    /**
     * A repeated fill keeps the first fillTime but reports again. It also clears any error left by
     * an earlier markFail.
     */
    fun markFill(session: DramaAdLifecycleSession) {
        synchronized(session) {
            session.fill = 1
            session.fillTime = session.fillTime ?: now()
            session.errorCode = null
            session.errorMessage = null
        }
        report(session, "fill")
    }

    /**
     * Does nothing when the target was never bound.
     */
    fun markFill(target: Any) {
        sessionFor(target)?.let(::markFill)
    }

    fun markShow(target: Any) {
        val session = sessionFor(target) ?: return
        // Metadata is read again here, so slot id and eCPM values that the ad object only exposes
        // after bind still reach the show snapshot.
        populateAdMetadata(target, session)
        synchronized(session) {
            session.impress = 1
            session.showTime = session.showTime ?: now()
            // Unless it was already set, impressTime takes the first showTime. A first show at
            // 1000 gives both showTime and impressTime 1000, and later shows change neither.
            session.impressTime = session.impressTime ?: session.showTime
        }
        report(session, "show")
    }

    fun markClick(target: Any) {
        val session = sessionFor(target) ?: return
        synchronized(session) {
            session.click = 1
            // Only the first click time is kept, but every click is reported.
            session.clickTime = session.clickTime ?: now()
        }
        report(session, "click")
    }

    fun markClose(target: Any) {
        val session = sessionFor(target) ?: return
        synchronized(session) {
            session.close = 1
            // Only the first close time is kept, but every close is reported.
            session.closeTime = session.closeTime ?: now()
        }
        report(session, "close")
    }

    /**
     * failTime keeps its first value. errorCode and errorMessage are overwritten on each call,
     * even with null. The fill flag is left alone, and stage sets the label the snapshot is
     * reported under.
     */
    fun markFail(
        session: DramaAdLifecycleSession,
        errorCode: Int? = null,
        errorMessage: String? = null,
        stage: String = "fail",
    ) {
        synchronized(session) {
            session.failTime = session.failTime ?: now()
            session.errorCode = errorCode
            session.errorMessage = errorMessage
        }
        report(session, stage)
    }

    fun markFail(
        target: Any,
        errorCode: Int? = null,
        errorMessage: String? = null,
        stage: String = "fail",
    ) {
        sessionFor(target)?.let { markFail(it, errorCode, errorMessage, stage) }
    }

    /**
     * Reports the current snapshot under any stage name without changing the session.
     */
    fun markCustom(target: Any, stage: String) {
        sessionFor(target)?.let { report(it, stage) }
    }

    private fun sessionFor(target: Any): DramaAdLifecycleSession? {
        return synchronized(sessions) { sessions[target] }
    }

    private fun report(session: DramaAdLifecycleSession, stage: String) {
        // The snapshot is built synchronously under the session lock, so each upload sees a
        // consistent state even if another mark call edits the session afterwards.
        val log = synchronized(session) {
            DramaAdLog(
                stage = stage,
                requestId = session.requestId,
                placeId = session.placeId,
                placementId = session.placementId,
                showId = session.showId,
                adType = session.adType,
                adFrom = session.adFrom,
                networkType = session.networkType,
                request = session.request,
                fill = session.fill,
                impress = session.impress,
                click = session.click,
                close = session.close,
                preEcpm = session.preEcpm,
                placeData = session.placeData,
                requestTime = session.requestTime,
                fillTime = session.fillTime,
                failTime = session.failTime,
                showTime = session.showTime,
                impressTime = session.impressTime,
                clickTime = session.clickTime,
                closeTime = session.closeTime,
                errorCode = session.errorCode,
                errorMessage = session.errorMessage,
            )
        }
        Log.d(TAG, "[AD_WF] 准备上报 stage=$stage placementId=${session.placementId} requestId=${session.requestId}")
        // Each upload runs in its own coroutine on the IO pool, so uploads may finish in a
        // different order from the stages that produced them.
        scope.launch {
            runCatching { repository.logAd(log) }
                .onFailure {
                    Log.w(
                        TAG,
                        "[AD_WF] 上报异常 stage=$stage placementId=${session.placementId} requestId=${session.requestId}",
                        it,
                    )
                }
        }
    }

    private fun now(): Long = System.currentTimeMillis()

    // Reads the mediation slot id and eCPM from the ad object via reflection, if it exposes them.
    private fun populateAdMetadata(target: Any, session: DramaAdLifecycleSession) {
        val slotId = runCatching {
            target.javaClass.methods.firstOrNull { it.name == "mediationSlotId" && it.parameterCount == 0 }
                ?.invoke(target)
                ?.toString()
                ?.takeIf(String::isNotBlank)
        }.getOrNull()
        val ecpm = runCatching {
            target.javaClass.methods.firstOrNull { it.name == "mediationEcpm" && it.parameterCount == 0 }
                ?.invoke(target)
                ?.toString()
                ?.takeIf(String::isNotBlank)
        }.getOrNull()
        // Only non-blank values overwrite the session, so values found earlier survive a later
        // lookup that finds nothing.
        synchronized(session) {
            if (!slotId.isNullOrBlank()) {
                session.showId = slotId
            }
            if (!ecpm.isNullOrBlank()) {
                session.preEcpm = ecpm
            }
        }
    }

    // "1" = Wi-Fi, "2" = cellular, "0" = other or unknown.
    private fun resolveNetworkType(): String {
        // A missing service, no active network, missing capabilities or any exception all give
        // "0". Wi-Fi is checked first, so a network with both Wi-Fi and cellular transports
        // reports "1".
        return runCatching {
            val manager = appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                ?: return@runCatching "0"
            val network = manager.activeNetwork ?: return@runCatching "0"
            val capabilities = manager.getNetworkCapabilities(network) ?: return@runCatching "0"
            when {
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "1"
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "2"
                else -> "0"
            }
        }.getOrDefault("0")
    }

    companion object {
        @Volatile
        private var instance: DramaAdLifecycleReporter? = null

        /**
         * Double-checked locking on the volatile instance creates at most one reporter. Only the
         * application context is kept, so the caller's context is not held.
         */
        fun from(context: Context): DramaAdLifecycleReporter {
            val appContext = context.applicationContext
            return instance ?: synchronized(this) {
                instance ?: DramaAdLifecycleReporter(appContext).also { instance = it }
            }
        }
    }
}

// Maps a placement id to its readable place name; unknown ids are returned unchanged.
fun dramaAdPlaceName(placementId: String): String {
    return when (placementId) {
        "103975616" -> "insert-1"
        "103973569" -> "insert-2"
        "103974994" -> "insert-3"
        "103975617" -> "insert-4"
        "103973570" -> "insert-5"
        "103975087" -> "splash-1"
        "103975088" -> "splash-2"
        "103973566" -> "splash-3"
        "103974057" -> "video-1"
        "103973194" -> "video-2"
        "103975262" -> "info-1"
        else -> placementId
    }
}

private const val AD_FROM_PANGLE = "pangle"
private const val TAG = "DramaAdLifecycle"
