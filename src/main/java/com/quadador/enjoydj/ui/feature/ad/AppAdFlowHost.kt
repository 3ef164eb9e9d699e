/*
 * Runs the app's ad flows inside Compose, driven by the route, privacy consent and the host
 * activity. One remembered AppAdCoordinator is shared by four effects: the welcome-entry flow, a
 * foreground-event collector, a tab-switch collector and an idle-reward timer. The coordinator's
 * observable state decides which overlay is drawn: a splash ad container, a blocking newbie bonus
 * dialog, or a hot-start loading screen. Each overlay reports back through a coordinator complete
 * method and passes the request token it was given. Top-level helpers format log lines, build the
 * JSON place data for telemetry and work out the pixel size for a splash request.
 */
package com.quadador.enjoydj.ui.feature.ad

import android.content.Context
import android.os.Build
import android.os.SystemClock
import android.util.DisplayMetrics
import android.util.Log
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.quadador.enjoydj.R
import com.quadador.enjoydj.telemetry.DramaAdLifecycleReporter
import com.quadador.enjoydj.telemetry.dramaAdPlaceName
import com.quadador.enjoydj.ui.feature.app.DramaRoute
import com.quadador.enjoydj.ui.feature.welcome.WelcomeBackground
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Used only when idleRewardWaitSec is zero or negative; a positive value in seconds replaces it.
 */
private const val DEFAULT_IDLE_REWARD_DELAY_MS = 15_000L
/**
 * Equals the two progress stages in HotStartLoadingOverlay: 5,000 ms to 0.9, then 10,000 ms to
 * 1.0.
 */
internal const val HOT_START_LOADING_MAX_SHOW_MS = 15_000L
/**
 * When a splash load runs past this, withTimeoutOrNull yields null and the splash completes with
 * load_failed_or_timeout.
 */
private const val SPLASH_LOAD_TIMEOUT_MS = 5_000L
internal const val INTERSTITIAL_LOAD_TIMEOUT_MS = 5_000L
internal const val REWARD_LOAD_TIMEOUT_MS = 5_000L
internal const val TAB_SWITCH_INTERSTITIAL_COOLDOWN_MS = 5_000L

private const val TAG = "AppAdFlow"
/**
 * Every line from flowLog and flowWarn starts with this prefix under the AppAdFlow tag.
 */
private const val FLOW_PREFIX = "[AD_FLOW]"

internal fun flowLog(message: String) {
    Log.d(TAG, "$FLOW_PREFIX $message")
}

internal fun flowWarn(message: String, throwable: Throwable? = null) {
    Log.w(TAG, "$FLOW_PREFIX $message", throwable)
}

/**
 * Backslashes are escaped before quotes. In the reverse order, the backslash added in front of
 * each quote would be doubled again. Example: a"b becomes a\"b.
 */
private fun escapeAdPlaceValue(value: String): String {
    return value.replace("\\", "\\\\").replace("\"", "\\\"")
}

/**
 * Builds a two-field JSON object by string templating, with each value escaped first. Example:
 * label "x" and source "app_flow" give {"label":"x","source":"app_flow"}.
 */
internal fun buildAdPlaceData(label: String, source: String): String {
    return "{\"label\":\"${escapeAdPlaceValue(label)}\",\"source\":\"${escapeAdPlaceValue(source)}\"}"
}

/**
 * Maps flow keys to Chinese labels for log messages; unknown keys are returned unchanged.
 */
internal fun flowDisplayName(value: String): String = when (value) {
    "welcome_entry" -> "启动入口"
    "foreground_entry" -> "热启动入口"
    "idle_reward" -> "15秒无操作激励"
    else -> value
}

/**
 * Maps step keys to Chinese labels for logs; a key not listed is returned as is.
 */
internal fun stepDisplayName(value: String): String = when (value) {
    "newbie_splash_1" -> "新手流程-开屏1"
    "newbie_splash_2" -> "新手流程-开屏2"
    "newbie_pre_dialog_interstitial" -> "新手流程-红包前插屏"
    "newbie_reward" -> "新手流程-领取红包激励视频"
    "newbie_reward_exit_interstitial" -> "新手流程-激励视频后插屏"
    "newbie_close_interstitial" -> "新手流程-关闭红包后插屏"
    "cold_splash_1" -> "冷启动-开屏1"
    "cold_splash_2" -> "冷启动-开屏2"
    "cold_interstitial_1" -> "冷启动-插屏1"
    "cold_interstitial_2" -> "冷启动-插屏2"
    "hot_splash_1" -> "热启动-开屏1"
    "hot_interstitial_1" -> "热启动-插屏1"
    "hot_interstitial_2" -> "热启动-插屏2"
    "cold_reward" -> "冷启动-激励视频"
    "idle_reward" -> "15秒无操作激励视频"
    else -> value
}

internal fun newbieActionDisplayName(action: NewbieDialogAction): String = when (action) {
    NewbieDialogAction.Claim -> "领取"
    NewbieDialogAction.Close -> "关闭"
}

/**
 * This is a when expression without else, so any new RewardResult value must get a branch here
 * before the code compiles.
 */
internal fun rewardResultDisplayName(result: RewardResult): String = when (result) {
    RewardResult.Completed -> "完整看完"
    RewardResult.Incomplete -> "未完整看完"
    RewardResult.Failed -> "播放失败"
}

/**
 * Every reason that starts with close_ collapses to one label. The exact reason
 * load_failed_or_timeout gets its own label, and anything else passes through.
 */
internal fun splashReasonDisplayName(reason: String): String = when {
    reason == "load_failed_or_timeout" -> "加载失败或超时"
    reason.startsWith("close_") -> "广告关闭"
    else -> reason
}

/**
 * Returns the display size as width to height in pixels. On API 30 and up it reads the bounds of
 * maximumWindowMetrics, falling back to 1080 by 1920 when the WindowManager is unavailable.
 */
internal fun splashRequestSizePx(context: Context): Pair<Int, Int> {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        val bounds = context.getSystemService(WindowManager::class.java)
            ?.maximumWindowMetrics
            ?.bounds
        if (bounds != null) {
            return bounds.width() to bounds.height()
        }
        return 1080 to 1920
    }

    // Below API 30, getRealMetrics fills in the full display size, on a copy so the app's own
    // metrics keep their values. If the window manager is null, the resource metrics are returned.
    val metrics = DisplayMetrics().apply { setTo(context.resources.displayMetrics) }
    val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
    @Suppress("DEPRECATION")
    windowManager?.defaultDisplay?.getRealMetrics(metrics)
    return metrics.widthPixels to metrics.heightPixels
}

/**
 * Composes no visible UI of its own. It starts the ad effects and draws whichever overlay the
 * coordinator currently requests.
 */
@Composable
fun AppAdFlowHost(
    route: DramaRoute,
    hasAcceptedPrivacyAgreement: Boolean,
    activity: FragmentActivity?,
    idleRewardWaitSec: Int,
    onWelcomeEntryFinished: () -> Unit,
) {
    val context = LocalContext.current
    val applicationContext = remember(context) { context.applicationContext }
    // Keyed on the application context, so the coordinator survives recomposition and
    // activity-context changes but is rebuilt if the application context differs.
    val coordinator = remember(applicationContext) { AppAdCoordinator(applicationContext) }
    // Collected as state so that each new interaction timestamp becomes a key of the idle-reward
    // effect and restarts its timer.
    val lastInteractionAt by AppAdLifecycleTracker.lastInteractionElapsedRealtime.collectAsState()
    val idleRewardArmed by AppAdLifecycleTracker.idleRewardArmed.collectAsState()
    // Lets the long-lived foreground collector read the current route without restarting
    // collection every time the route changes.
    val latestRoute = rememberUpdatedState(route)
    // Example: 20 seconds gives 20,000 ms, while 0 falls back to 15,000 ms.
    val idleRewardDelayMs = remember(idleRewardWaitSec) {
        if (idleRewardWaitSec > 0) idleRewardWaitSec * 1000L else DEFAULT_IDLE_REWARD_DELAY_MS
    }

    LaunchedEffect(idleRewardWaitSec, idleRewardDelayMs) {
        flowLog("15秒无操作激励等待时间已更新：video_wait_sec=$idleRewardWaitSec，delayMs=$idleRewardDelayMs")
    }

    LaunchedEffect(route, hasAcceptedPrivacyAgreement, activity) {
        if (hasAcceptedPrivacyAgreement && activity != null && route == DramaRoute.WelcomeSplashAd) {
            // Launched in the activity's lifecycleScope rather than the effect's scope, so a route
            // change cancels only the effect and not a welcome flow already running.
            activity.lifecycleScope.launch {
                WelcomeEntryFlowLauncher(
                    coordinator = coordinator,
                    activity = activity,
                    onWelcomeEntryFinished = onWelcomeEntryFinished,
                ).run()
            }
        }
    }

    // Runs in the effect scope, so collection stops when the activity or consent changes or when
    // the host leaves composition. Route is not a key here, so it is read through latestRoute.
    LaunchedEffect(activity, hasAcceptedPrivacyAgreement) {
        if (activity == null || !hasAcceptedPrivacyAgreement) {
            return@LaunchedEffect
        }
        AppAdLifecycleTracker.foregroundEvents.collect(
            ForegroundEventCollector(
                activity = activity,
                currentRoute = latestRoute,
                coordinator = coordinator,
            ),
        )
    }

    // Route is a key and is passed by value, so each route change cancels this collection and
    // starts a new collector that holds the new route.
    LaunchedEffect(activity, hasAcceptedPrivacyAgreement, route) {
        if (activity == null || !hasAcceptedPrivacyAgreement) {
            return@LaunchedEffect
        }
        AppAdLifecycleTracker.tabSwitchEvents.collect(
            TabSwitchEventCollector(
                route = route,
                activity = activity,
                coordinator = coordinator,
            ),
        )
    }

    // Each new interaction timestamp or coordinator state change restarts this effect and cancels
    // the pending delay, so the wait is measured from the latest restart.
    LaunchedEffect(route, hasAcceptedPrivacyAgreement, activity, lastInteractionAt, coordinator.isAdShowing, coordinator.isRunning) {
        if (!hasAcceptedPrivacyAgreement || activity == null || !supportsIdleReward(route)) {
            return@LaunchedEffect
        }
        if (!idleRewardArmed) {
            return@LaunchedEffect
        }
        if (coordinator.isRunning || coordinator.isAdShowing) {
            return@LaunchedEffect
        }
        // Example with the default: an interaction at 100,000 ms restarts the effect. After the
        // delay, now minus 100,000 is at least 15,000, so the reward can launch unless newer input
        // moved the timestamp.
        delay(idleRewardDelayMs)
        // Conditions may have changed while waiting, so read the latest tracker values again.
        if (SystemClock.elapsedRealtime() - AppAdLifecycleTracker.lastInteractionElapsedRealtime.value >= idleRewardDelayMs &&
            AppAdLifecycleTracker.idleRewardArmed.value &&
            !coordinator.isRunning &&
            !coordinator.isAdShowing &&
            supportsIdleReward(route)
        ) {
            // Runs in lifecycleScope because the coordinator becoming busy changes this effect's
            // keys. That would cancel a child of the effect scope, but not this flow.
            activity.lifecycleScope.launch {
                IdleRewardLauncher(
                    coordinator = coordinator,
                    activity = activity,
                ).run()
            }
        }
    }

    // Shown while the coordinator holds a splash request; the completion reason is sent back with
    // that request's token.
    coordinator.splashRequest?.let { request ->
        SplashAdOverlay(
            request = request,
            onComplete = { reason -> coordinator.completeSplash(request.token, reason) },
        )
    }

    coordinator.newbieDialogRequest?.let { request ->
        BackHandler(enabled = true) {}
        NewbieBonusDialog(
            onClose = { coordinator.completeNewbieDialog(request.token, NewbieDialogAction.Close) },
            onClaim = { coordinator.completeNewbieDialog(request.token, NewbieDialogAction.Claim) },
        )
    }

    // Never drawn on the WelcomeSplashAd route, even when the coordinator sets the flag.
    if (coordinator.hotStartLoadingVisible && route != DramaRoute.WelcomeSplashAd) {
        HotStartLoadingOverlay()
    }
}

@Composable
private fun HotStartLoadingOverlay() {
    // The progress runs in two stages: 0 to 0.9 over 5 s, then 0.9 to 1 over 10 s, so it slows
    // near the end. The duration is set before the target so that each new target animates with
    // its matching tween.
    var progressTarget by remember { mutableFloatStateOf(0f) }
    var progressDurationMs by remember { mutableIntStateOf(5_000) }
    val animatedProgress by animateFloatAsState(
        targetValue = progressTarget,
        animationSpec = tween(durationMillis = progressDurationMs),
        label = "hot_start_loading_progress",
    )

    LaunchedEffect(Unit) {
        progressDurationMs = 5_000
        progressTarget = 0.9f
        // Matches the first tween, so the second stage starts once progress has reached 0.9.
        delay(5_000)
        progressDurationMs = 10_000
        progressTarget = 1f
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black),
    ) {
        WelcomeBackground(
            progress = animatedProgress,
            loadingText = "",
        )
    }
}

/**
 * Uses the request's preloaded ad when there is one, and otherwise loads the ad with a timeout.
 * Binding waits until both the ad and the FrameLayout container exist, then happens once per
 * token.
 */
@Composable
private fun SplashAdOverlay(
    request: SplashRequest,
    onComplete: (String) -> Unit,
) {
    val context = LocalContext.current
    val reporter = remember(context) { DramaAdLifecycleReporter.from(context) }
    val splashToken = request.token
    // These three states are keyed on the token, so a new splash request resets the container, the
    // prepared ad and the bound flag.
    var splashContainer by remember(splashToken) { mutableStateOf<ViewGroup?>(null) }
    var preparedAd by remember(splashToken) { mutableStateOf(request.preloadedAd) }
    var hasBoundAd by remember(splashToken) { mutableStateOf(false) }

    LaunchedEffect(splashToken) {
        // A preloaded ad skips loading and creating a telemetry session here.
        if (preparedAd != null) {
            return@LaunchedEffect
        }

        val sessionPlace = buildAdPlaceData(request.label, "app_flow")
        val session = reporter.createSession(
            placementId = request.codeId,
            adType = "splash",
            placeId = dramaAdPlaceName(request.codeId),
            placeData = sessionPlace,
        )
        val (widthPx, heightPx) = splashRequestSizePx(context)
        flowLog("开屏广告请求尺寸：广告位=${request.codeId}，widthPx=$widthPx，heightPx=$heightPx")
        val loadedAd = withTimeoutOrNull(SPLASH_LOAD_TIMEOUT_MS) {
            SplashAdLoader(
                context = context,
                request = request,
                widthPx = widthPx,
                heightPx = heightPx,
                reporter = reporter,
                session = session,
            ).load()
        }
        // A null result, from the timeout or from load itself, marks the session failed and ends
        // the splash without binding.
        if (loadedAd == null) {
            reporter.markFail(
                session = session,
                errorMessage = "load_timeout",
            )
            onComplete("load_failed_or_timeout")
            return@LaunchedEffect
        }
        preparedAd = loadedAd
    }

    // Binds the ad once both the ad and its container are available.
    LaunchedEffect(splashToken, preparedAd, splashContainer, hasBoundAd) {
        val ad = preparedAd ?: return@LaunchedEffect
        val container = splashContainer ?: return@LaunchedEffect
        if (hasBoundAd) {
            return@LaunchedEffect
        }
        // Set before binding. Changing this key restarts the effect, and the restarted run returns
        // early instead of binding the ad a second time.
        hasBoundAd = true
        ad.bind(container, SplashAdListener(reporter, request, onComplete))
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black),
    ) {
        // Both factory and update store the container, so the binding effect sees the view once it
        // exists and whenever it is recomposed.
        AndroidView(
            modifier = Modifier.fillMaxSize(),
            factory = { ctx ->
                FrameLayout(ctx).also { container ->
                    splashContainer = container
                }
            },
            update = { container ->
                splashContainer = container
            },
        )
    }
}

@Composable
private fun NewbieBonusDialog(
    onClose: () -> Unit,
    onClaim: () -> Unit,
) {
    // With an empty onDismissRequest and both dismiss flags off, the dialog closes only when the
    // coordinator clears the request after onClose or onClaim.
    Dialog(
        onDismissRequest = {},
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false,
        ),
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Transparent),
            contentAlignment = Alignment.Center,
        ) {
            Column(
                verticalArrangement = Arrangement.spacedBy(14.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // At 344 dp wide this ratio gives about 457 dp of height, which keeps the image
                // and the invisible claim area above it scaled together.
                Box(
                    modifier = Modifier
                        .width(344.dp)
                        .aspectRatio(0.75273526f),
                ) {
                    Image(
                        painter = painterResource(id = R.drawable.enjoydj_newbie_bonus_bg),
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Fit,
                    )

                    val claimInteractionSource = remember { MutableInteractionSource() }
                    // An invisible tap target placed over the claim button drawn in the image. It
                    // spans 73% of the width, is 68 dp tall and sits 36 dp above the bottom, with
                    // no ripple because indication is null.
                    Box(
                        modifier = Modifier
                            .align(Alignment.BottomCenter)
                            .fillMaxWidth(0.73f)
                            .padding(bottom = 36.dp)
                            .height(68.dp)
                            .clip(RoundedCornerShape(34.dp))
                            .clickable(
                                interactionSource = claimInteractionSource,
                                indication = null,
                                onClick = onClaim,
                            ),
                    )
                }

                // A round close button below the card that calls onClose, which ends the dialog
                // through the coordinator.
                val closeInteractionSource = remember { MutableInteractionSource() }
                Box(
                    modifier = Modifier
                        .size(40.dp)
                        .clip(CircleShape)
                        .background(Color(0xFF5A5A5A))
                        .border(1.dp, Color(0xFFBDBDBD), CircleShape)
                        .clickable(
                            interactionSource = closeInteractionSource,
                            indication = null,
                            onClick = onClose,
                        ),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(
                        imageVector = Icons.Rounded.Close,
                        contentDescription = null,
                        tint = Color.White,
                        modifier = Modifier.size(22.dp),
                    )
                }
            }
        }
    }
}

@Composable
private fun BenefitCard(
    modifier: Modifier = Modifier,
    badge: String?,
    iconText: String,
    title: String,
) {
    val cardShape = RoundedCornerShape(16.dp)
    val iconShape = RoundedCornerShape(14.dp)
    Box(
        modifier = modifier
            .clip(cardShape)
            .background(
                brush = Brush.verticalGradient(
                    colors = listOf(
                        Color(0xFFFFFFFF),
                        Color(0xFFFFF7F1),
                    ),
                ),
            )
            .border(1.dp, Color(0xFFFACD77), cardShape)
            .padding(horizontal = 6.dp, vertical = 10.dp),
    ) {
        if (badge != null) {
            Box(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .offset(x = 4.dp, y = (-6).dp)
                    .clip(
                        RoundedCornerShape(
                            topStart = 8.dp,
                            topEnd = 14.dp,
                            bottomEnd = 2.dp,
                            bottomStart = 8.dp,
                        ),
                    )
                    .background(
                        brush = Brush.horizontalGradient(
                            colors = listOf(Color(0xFFFF358A), Color(0xFFF9325E)),
                        ),
                    )
                    .padding(horizontal = 8.dp, vertical = 3.dp),
            ) {
                Text(
                    text = badge,
                    color = Color.White,
                    fontSize = 10.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
        }
        Column(
            modifier = Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Box(
                modifier = Modifier
                    .size(52.dp)
                    .clip(iconShape)
                    .background(
                        brush = Brush.verticalGradient(
                            colors = listOf(Color(0xFFFFF5D6), Color(0xFFFFD37E)),
                        ),
                    ),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = iconText,
                    color = Color(0xFFF54A56),
                    fontSize = if (iconText.length > 2) 16.sp else 22.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
            Text(
                text = title,
                color = Color(0xFFFD3A50),
                fontSize = 13.sp,
                fontWeight = FontWeight.Medium,
            )
        }
    }
}

/**
 * The idle reward is allowed on every route except these five, so any new route gets it unless it
 * is added here.
 */
private fun supportsIdleReward(route: DramaRoute): Boolean {
    return route != DramaRoute.Home &&
        route != DramaRoute.Player &&
        route != DramaRoute.Welcome &&
        route != DramaRoute.WelcomeDialog &&
        route != DramaRoute.WelcomeSplashAd
}
