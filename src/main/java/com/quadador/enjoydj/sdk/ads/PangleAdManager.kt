/*
 * Loads splash, reward, feed and interstitial ads through the ad SDK and turns its listener
 * callbacks into suspending calls. A single process-wide instance comes from `from()`. It holds
 * the Application, and its four sub-managers share it. Each `load` switches to the main dispatcher
 * and gets a `TTAdNative` from `createAdNative`, which first waits on `DjxSdkManager.awaitStarted`
 * and then checks that the SDK is ready. It then converts the request with the slot extensions
 * below and suspends until the listener resumes it with a wrapped ad or a `PangleAdException`.
 * Reward and interstitial loads are capped at five seconds, splash passes the request's own
 * timeout to the SDK, and feed has no cap.
 */
package com.quadador.enjoydj.sdk.ads

import android.app.Application
import android.content.Context
import android.util.Log
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.CSJAdError
import com.bytedance.sdk.openadsdk.CSJSplashAd
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.quadador.enjoydj.sdk.DjxSdkManager
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

/**
 * Caps the whole reward wait, load and video caching together. If only `onRewardVideoAdLoad`
 * arrives within 5 seconds, `withTimeout` throws a `TimeoutCancellationException`, not a
 * `PangleAdException`.
 */
private const val DEFAULT_REWARD_LOAD_TIMEOUT_MS = 5_000L
private const val DEFAULT_INTERSTITIAL_LOAD_TIMEOUT_MS = 5_000L
private const val TAG = "PangleAdManager"

internal fun PangleInterstitialAdRequest.toFullScreenAdSlot(): AdSlot {
    return AdSlot.Builder()
        .setCodeId(codeId)
        .setOrientation(orientation)
        .setMediaExtra(mediaExtra)
        .setUserID(userId)
        .setAdLoadType(loadType)
        .build()
}

/**
 * Each image dimension falls back on its own. With `imageWidthPx` null and `imageHeightPx` 1280,
 * the slot gets 1080×1280.
 */
internal fun PangleSplashAdRequest.toSplashAdSlot(): AdSlot {
    return AdSlot.Builder()
        .setCodeId(codeId)
        .setSupportDeepLink(true)
        .setImageAcceptedSize(imageWidthPx ?: 1080, imageHeightPx ?: 1920)
        .setMediaExtra(mediaExtra)
        .setUserID(userId)
        .setAdLoadType(loadType)
        .build()
}

internal fun PangleRewardAdRequest.toRewardAdSlot(): AdSlot {
    return AdSlot.Builder()
        .setCodeId(codeId)
        .setRewardName(rewardName)
        .setRewardAmount(rewardAmount)
        .setUserID(userId)
        .setMediaExtra(mediaExtra)
        .setOrientation(orientation)
        .setAdLoadType(loadType)
        .build()
}

/**
 * The ad count is clamped, so 0 becomes 1 and 5 becomes 3. The image size is set only when both
 * dimensions are given; otherwise the slot gets no image size at all.
 */
internal fun PangleFeedAdRequest.toFeedAdSlot(): AdSlot {
    return AdSlot.Builder()
        .setCodeId(codeId)
        .setAdCount(adCount.coerceIn(1, 3))
        .setExpressViewAcceptedSize(expressWidthDp, expressHeightDp)
        .setSupportDeepLink(true)
        .apply {
            if (imageWidthPx != null && imageHeightPx != null) {
                setImageAcceptedSize(imageWidthPx, imageHeightPx)
            }
        }
        .setMediaExtra(mediaExtra)
        .setUserID(userId)
        .setAdLoadType(loadType)
        .build()
}

/**
 * A null or blank SDK message becomes "Unknown ad error". The resulting error never carries a
 * cause.
 */
private fun CSJAdError.asException(): PangleAdException {
    return PangleAdException(
        PangleAdError(
            code = code,
            message = msg.orEmpty().ifBlank { "Unknown ad error" }
        )
    )
}

/**
 * The receiver is used as the error code. Listener `onError(code, message)` callbacks use this to
 * fail the load.
 */
internal fun Int.toException(message: String?): PangleAdException {
    return PangleAdException(
        PangleAdError(
            code = this,
            message = message.orEmpty().ifBlank { "Unknown ad error" }
        )
    )
}

private fun PangleAdError.asException(): PangleAdException {
    return PangleAdException(this)
}

// Reads a value from the mediation manager's show-eCPM info via reflection; null if absent, blank or failing.
internal fun Any.resolveMediationValue(methodName: String): String? {
    return runCatching {
        // Each of the three lookups takes the first public method with that name and no
        // parameters. A missing method or a null return ends the chain early with null.
        val mediationManager = javaClass.methods
            .firstOrNull { it.name == "getMediationManager" && it.parameterCount == 0 }
            ?.invoke(this)
            ?: return@runCatching null

        val showEcpm = mediationManager.javaClass.methods
            .firstOrNull { it.name == "getShowEcpm" && it.parameterCount == 0 }
            ?.invoke(mediationManager)
            ?: return@runCatching null

        // The final value is stringified, so a numeric result of 12.5 comes back as "12.5". Any
        // reflection exception thrown along the chain is absorbed by `runCatching`.
        showEcpm.javaClass.methods
            .firstOrNull { it.name == methodName && it.parameterCount == 0 }
            ?.invoke(showEcpm)
            ?.toString()
            ?.takeIf { it.isNotBlank() }
    }.getOrNull()
}

/**
 * The constructor is private, so instances are created only through `from()`.
 */
class PangleAdManager private constructor(
    private val application: Application,
) {
    /**
     * The four sub-managers are inner classes, so they share this instance's application and
     * `createAdNative`.
     */
    val splash = SplashManager()
    val reward = RewardManager()
    val feed = FeedManager()
    val interstitial = InterstitialManager()

    /**
     * This is a precondition for every load. It suspends until `DjxSdkManager.awaitStarted`
     * returns, then fails with code -1 if `TTAdSdk.isSdkReady()` is false, so no slot is ever
     * requested from an unready SDK.
     */
    private suspend fun createAdNative(context: Context): TTAdNative {
        DjxSdkManager.awaitStarted(application)
        if (!TTAdSdk.isSdkReady()) {
            throw PangleAdError(-1, "Pangle SDK is not ready").asException()
        }
        return TTAdSdk.getAdManager().createAdNative(context)
    }

    inner class FeedManager internal constructor() {
        suspend fun load(
            request: PangleFeedAdRequest,
            context: Context = application,
        ): List<LoadedPangleFeedAd> = withContext(Dispatchers.Main.immediate) {
            val adNative = createAdNative(context)
            suspendCancellableCoroutine { continuation ->
                adNative.loadNativeExpressAd(request.toFeedAdSlot(), object : TTAdNative.NativeExpressAdListener {
                    override fun onError(code: Int, message: String) {
                        continuation.resumeWithException(code.toException(message))
                    }

                    override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>?) {
                        // A null ad list resumes with an empty list, so a successful feed load can
                        // return zero ads.
                        continuation.resume((ads ?: emptyList()).map(::LoadedPangleFeedAd))
                    }
                })
            }
        }
    }

    inner class InterstitialManager internal constructor() {
        suspend fun load(
            request: PangleInterstitialAdRequest,
            context: Context = application,
        ): LoadedPangleFullScreenAd = withContext(Dispatchers.Main.immediate) {
            val adNative = createAdNative(context)
            // The timeout wraps only the listener wait, after `createAdNative` has finished. Time
            // spent waiting for the SDK to start does not count toward the 5 seconds.
            withTimeout(DEFAULT_INTERSTITIAL_LOAD_TIMEOUT_MS) {
                suspendCancellableCoroutine { continuation ->
                    adNative.loadFullScreenVideoAd(request.toFullScreenAdSlot(), object : TTAdNative.FullScreenVideoAdListener {
                        override fun onError(code: Int, message: String) {
                            // The `isActive` check turns a callback that arrives after the
                            // timeout, or after an earlier resume, into a no-op instead of a
                            // second resume.
                            if (continuation.isActive) {
                                continuation.resumeWithException(code.toException(message))
                            }
                        }

                        // Load success is only logged here. The continuation keeps waiting for the
                        // cached callback.
                        override fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd) {
                            Log.d(TAG, "fullscreen load success codeId=${request.codeId}")
                        }

                        // The ad is handed out only once its video is cached.
                        override fun onFullScreenVideoCached(ad: TTFullScreenVideoAd) {
                            if (continuation.isActive) {
                                continuation.resume(LoadedPangleFullScreenAd(ad))
                            }
                        }

                        // The SDK also calls a no-argument cached overload. It carries no ad to
                        // return, so it is ignored here.
                        override fun onFullScreenVideoCached() = Unit
                    })
                }
            }
        }
    }

    inner class RewardManager internal constructor() {
        suspend fun load(
            request: PangleRewardAdRequest,
            context: Context = application,
        ): LoadedPangleRewardAd = withContext(Dispatchers.Main.immediate) {
            val adNative = createAdNative(context)
            withTimeout(DEFAULT_REWARD_LOAD_TIMEOUT_MS) {
                suspendCancellableCoroutine { continuation ->
                    adNative.loadRewardVideoAd(request.toRewardAdSlot(), object : TTAdNative.RewardVideoAdListener {
                        override fun onError(code: Int, message: String) {
                            if (continuation.isActive) {
                                continuation.resumeWithException(code.toException(message))
                            }
                        }

                        // As with interstitials, load success is only logged. The reward ad is
                        // returned only from `onRewardVideoCached(ad)` below.
                        override fun onRewardVideoAdLoad(ad: TTRewardVideoAd) {
                            Log.d(TAG, "reward load success codeId=${request.codeId}")
                        }

                        // The ad is handed out only once its video is cached.
                        override fun onRewardVideoCached(ad: TTRewardVideoAd) {
                            if (continuation.isActive) {
                                continuation.resume(LoadedPangleRewardAd(ad))
                            }
                        }

                        // The no-argument cached overload has no ad to return, so it is ignored.
                        override fun onRewardVideoCached() = Unit
                    })
                }
            }
        }
    }

    inner class SplashManager internal constructor() {
        suspend fun load(
            request: PangleSplashAdRequest,
            context: Context = application,
        ): LoadedPangleSplashAd = withContext(Dispatchers.Main.immediate) {
            val adNative = createAdNative(context)
            suspendCancellableCoroutine { continuation ->
                adNative.loadSplashAd(request.toSplashAdSlot(), object : TTAdNative.CSJSplashAdListener {
                    override fun onSplashLoadSuccess(ad: CSJSplashAd) {
                        Log.d(TAG, "splash load success codeId=${request.codeId}")
                    }

                    override fun onSplashLoadFail(error: CSJAdError) {
                        continuation.resumeWithException(error.asException())
                    }

                    // A splash ad is returned only after it renders, not when it loads. A failure
                    // in either phase fails the call through `CSJAdError.asException`.
                    override fun onSplashRenderSuccess(ad: CSJSplashAd) {
                        continuation.resume(LoadedPangleSplashAd(ad))
                    }

                    override fun onSplashRenderFail(ad: CSJSplashAd, error: CSJAdError) {
                        continuation.resumeWithException(error.asException())
                    }
                }, request.timeoutMillis)
            }
        }
    }

    companion object {
        @Volatile
        private var instance: PangleAdManager? = null

        fun from(context: Context): PangleAdManager {
            // Throws `IllegalArgumentException` when `applicationContext` is not an `Application`,
            // before the instance is created or read.
            val application = context.applicationContext as? Application
                ?: throw IllegalArgumentException("Application context required")
            return instance ?: synchronized(this) {
                instance ?: PangleAdManager(application).also { instance = it }
            }
        }
    }
}
