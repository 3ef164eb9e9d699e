/*
 * Loads Pangle feed ads for the plaza list, one per adKey, and shows them inside Compose cards
 * through AndroidView containers. preloadPlazaFeedAd requests a single ad and writes it into
 * PlazaFeedAdCache, guarded by markLoading so a key already loading is not requested again.
 * PreloadPlazaFeedAds runs that for every key and mounts prerender hosts for the first
 * PRE_RENDER_COUNT keys. PlazaFeedAdCard preloads its own key, waits out a load in progress, takes
 * the cached entry and attaches its view, rendering it only when neither a success nor a started
 * render is recorded. The cache is the shared state: hosts peek and update it, cards take from it,
 * and a card destroys the ad it took.
 */
package com.quadador.enjoydj.ui.feature.plaza

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.quadador.enjoydj.sdk.ads.LoadedPangleFeedAd
import com.quadador.enjoydj.sdk.ads.PangleAdManager
import com.quadador.enjoydj.sdk.ads.PangleFeedAdRequest
import com.quadador.enjoydj.sdk.ads.PangleFeedListener
import com.quadador.enjoydj.telemetry.DramaAdLifecycleReporter
import com.quadador.enjoydj.telemetry.dramaAdPlaceName
import com.quadador.enjoydj.ui.feature.ad.AppAdRepository
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay

/**
 * 广场信息流广告位 ID。
 */
private const val PLAZA_FEED_CODE_ID = "103975262"

private const val FEED_RENDER_TIMEOUT_MS = 8_000L

/**
 * Only this many leading keys passed to PreloadPlazaFeedAds get a prerender host; the remaining
 * keys are loaded but not rendered ahead.
 */
private const val PRE_RENDER_COUNT = 2

/**
 * 广场信息流广告卡片。
 *
 * 预加载并取出缓存中的信息流广告，挂载到 Compose 卡片中，未渲染完成时补做渲染。
 *
 * @param modifier 广告容器布局修饰符。
 * @param adKey 信息流广告节点的稳定标识，用于预取和缓存复用。
 */
@Composable
fun PlazaFeedAdCard(
    modifier: Modifier = Modifier,
    adKey: String = "plaza_feed_default",
) {
    val context = LocalContext.current
    // With ads disabled the card composes nothing at all, not even the placeholder.
    if (!AppAdRepository.areAdsEnabled(context)) return
    val configuration = LocalConfiguration.current
    // Remembered per context; when no Activity wraps the context, the plain context is used for
    // requests instead.
    val activityContext = remember(context) { context.findActivity() }
    val requestContext = activityContext ?: context
    // Screen width minus 46dp, never below 280dp: 360 gives 314, while 320 gives 274 and is raised
    // to 280.
    val expressWidthDp = remember(configuration.screenWidthDp) {
        (configuration.screenWidthDp - 46).coerceAtLeast(280).toFloat()
    }
    // cachedAd stays null until the effect below takes an entry; renderReady is read in the
    // AndroidView update block, so changing it re-runs that block.
    var cachedAd by remember { mutableStateOf<CachedPlazaFeedAd?>(null) }
    var renderReady by remember { mutableStateOf(false) }

    // take runs only after preload returns; if preload returned early because the preloader is
    // still loading this key, the card waits for that load to end before it takes from the cache.
    LaunchedEffect(requestContext, expressWidthDp, adKey) {
        preloadPlazaFeedAd(requestContext, adKey, expressWidthDp)
        while (PlazaFeedAdCache.isLoading(adKey)) delay(100)
        // A null result leaves the card as the 1dp placeholder below.
        cachedAd = PlazaFeedAdCache.take(adKey)
        // An entry already rendered by a prerender host comes back ready, so the update block
        // starts no second render.
        renderReady = cachedAd?.renderReady == true
    }

    // Keyed on cachedAd, so the ad captured here is destroyed both when the card leaves
    // composition and when a different entry replaces it.
    DisposableEffect(cachedAd) {
        val activeAd = cachedAd?.ad
        onDispose {
            if (activeAd != null) {
                Log.d(PlazaFeedTag, "[PLAZA_FEED] 信息流广告销毁：广告位=$PLAZA_FEED_CODE_ID，节点=$adKey")
                activeAd.destroy()
            }
        }
    }

    Box(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(Color(0xFFF6FAFD))
            .padding(8.dp),
    ) {
        val currentCachedAd = cachedAd
        // Keeps a 1dp box in place while no ad is held, so the card takes almost no space on empty
        // or failed loads.
        if (currentCachedAd == null) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(1.dp),
            )
        } else {
            AndroidView(
                modifier = Modifier.fillMaxWidth(),
                factory = { viewContext ->
                    FrameLayout(viewContext)
                },
                update = { container ->
                    val latestCachedAd = cachedAd ?: return@AndroidView
                    val loadedAd = latestCachedAd.ad
                    val expressView = latestCachedAd.renderedView
                        ?: loadedAd.expressAdView()
                    if (expressView.parent != container) {
                        (expressView.parent as? ViewGroup)?.removeView(expressView)
                        // A View can have only one parent, so the ad view is detached from any
                        // earlier container, such as a prerender host, before being added;
                        // otherwise addView would throw.
                        container.removeAllViews()
                        container.addView(expressView)
                        Log.d(PlazaFeedTag, "[PLAZA_FEED] 信息流广告挂载到列表：广告位=$PLAZA_FEED_CODE_ID，节点=$adKey")
                    }

                    if (!renderReady && !latestCachedAd.renderStarted) {
                        // Set before posting so later update passes, triggered by changes to
                        // cachedAd or renderReady, do not queue a second render.
                        latestCachedAd.renderStarted = true
                        // Posting defers the render to a later main-thread message, after the ad
                        // view has been added to this container.
                        container.post {
                            Log.d(PlazaFeedTag, "[PLAZA_FEED] 列表广告开始补渲染：广告位=$PLAZA_FEED_CODE_ID，节点=$adKey")
                            loadedAd.render(
                                object : PangleFeedListener {
                                    override fun onRenderSuccess(
                                        ad: LoadedPangleFeedAd,
                                        view: View?,
                                        width: Float,
                                        height: Float,
                                    ) {
                                        DramaAdLifecycleReporter.from(container.context)
                                            .markCustom(ad, "render_success")
                                        // Keeps the rendered view, falling back to the ad's
                                        // express view when the SDK passes null, so later update
                                        // passes attach that view.
                                        latestCachedAd.renderedView = view ?: ad.expressAdView()
                                        latestCachedAd.renderReady = true
                                        // Writing the state re-runs the update block, which now
                                        // sees renderReady and starts nothing.
                                        renderReady = true
                                        Log.d(
                                            PlazaFeedTag,
                                            "[PLAZA_FEED] 列表广告渲染成功：广告位=$PLAZA_FEED_CODE_ID，节点=$adKey，宽=$width，高=$height",
                                        )
                                    }

                                    override fun onRenderFail(
                                        ad: LoadedPangleFeedAd,
                                        view: View?,
                                        message: String?,
                                        code: Int,
                                    ) {
                                        // A failed render leaves renderStarted set, so this card
                                        // does not try to render the same entry again.
                                        DramaAdLifecycleReporter.from(container.context)
                                            .markFail(ad, code, message, "render_fail")
                                        Log.w(
                                            PlazaFeedTag,
                                            "[PLAZA_FEED] 列表广告渲染失败：广告位=$PLAZA_FEED_CODE_ID，节点=$adKey，code=$code，message=$message",
                                        )
                                    }

                                    override fun onShow(
                                        ad: LoadedPangleFeedAd,
                                        view: View?,
                                        type: Int,
                                    ) {
                                        DramaAdLifecycleReporter.from(container.context).markShow(ad)
                                        Log.d(
                                            PlazaFeedTag,
                                            "[PLAZA_FEED] 信息流广告展示：广告位=$PLAZA_FEED_CODE_ID，节点=$adKey，view是否为空=${if (view == null) "是" else "否"}",
                                        )
                                    }

                                    override fun onClick(
                                        ad: LoadedPangleFeedAd,
                                        view: View?,
                                        type: Int,
                                    ) {
                                        DramaAdLifecycleReporter.from(container.context).markClick(ad)
                                    }
                                },
                            )
                        }
                    }
                },
            )
        }
    }
}
/**
 * 从当前 Context 链中向上查找 Compose 广告请求所需的 Activity。
 */
private fun Context.findActivity(): Activity? {
    var current: Context? = this
    // Follows baseContext links; an Activity is itself a ContextWrapper, so it is matched inside
    // the loop, and the walk ends with null at the first context that is not a wrapper.
    while (current is ContextWrapper) {
        if (current is Activity) return current
        current = current.baseContext
    }
    return null
}

/**
 * 广场信息流广告预加载。
 *
 * 为所有广告节点预加载广告，并为前 PRE_RENDER_COUNT 个节点挂载预渲染宿主。
 *
 * @param adKeys 当前内容中需要预取的信息流广告节点列表。
 */
@Composable
fun PreloadPlazaFeedAds(adKeys: List<String>) {
    val context = LocalContext.current
    if (!AppAdRepository.areAdsEnabled(context)) return
    val configuration = LocalConfiguration.current
    val activityContext = remember(context) { context.findActivity() }
    val requestContext = activityContext ?: context
    val expressWidthDp = remember(configuration.screenWidthDp) {
        (configuration.screenWidthDp - 46).coerceAtLeast(280).toFloat()
    }
    // Only the first PRE_RENDER_COUNT keys get hosts: for keys a, b and c, only a and b are
    // hosted.
    val stableKeys = remember(adKeys) { adKeys.take(PRE_RENDER_COUNT) }
    LaunchedEffect(requestContext, expressWidthDp, adKeys) {
        // Entries whose keys are absent from the new list are cleared before preloading; preloads
        // then run one after another, since each call suspends until its load ends or is skipped.
        PlazaFeedAdCache.clearUnused(adKeys.toSet())
        adKeys.forEach { adKey ->
            preloadPlazaFeedAd(requestContext, adKey, expressWidthDp)
        }
    }
    if (stableKeys.isNotEmpty()) {
        // The hosts sit in a 1dp tall column so their ad views are attached and can render before
        // a card for the key shows them.
        Column(modifier = Modifier.fillMaxWidth().height(1.dp)) {
            stableKeys.forEach { adKey ->
                PlazaFeedPrerenderHost(adKey = adKey)
            }
        }
    }
}

/**
 * 信息流广告预渲染宿主，在 1dp 高的容器中提前渲染缓存的广告。
 */
@Composable
private fun PlazaFeedPrerenderHost(adKey: String) {
    // peek leaves the entry in the cache for a card to take later; with nothing cached yet the
    // host composes nothing.
    val cachedAd = PlazaFeedAdCache.peek(adKey) ?: return
    val loadedAd = cachedAd.ad
    AndroidView(
        modifier = Modifier.fillMaxWidth().height(1.dp),
        factory = { viewContext -> FrameLayout(viewContext) },
        update = { container ->
            val currentCachedAd = PlazaFeedAdCache.peek(adKey) ?: return@AndroidView
            val expressView = currentCachedAd.renderedView ?: loadedAd.expressAdView()
            if (expressView.parent != container) {
                (expressView.parent as? ViewGroup)?.removeView(expressView)
                container.removeAllViews()
                container.addView(expressView)
                Log.d(PlazaFeedTag, "[PLAZA_FEED] 预渲染宿主挂载广告视图：广告位=$PLAZA_FEED_CODE_ID，节点=$adKey")
            }

            if (PlazaFeedAdCache.markRenderStarted(adKey)) {
                // The render is posted only when markRenderStarted returns true for this key.
                container.post {
                    Log.d(PlazaFeedTag, "[PLAZA_FEED] 预渲染宿主开始渲染：广告位=$PLAZA_FEED_CODE_ID，节点=$adKey")
                    loadedAd.render(
                        object : PangleFeedListener {
                            override fun onRenderSuccess(
                                ad: LoadedPangleFeedAd,
                                view: View?,
                                width: Float,
                                height: Float,
                            ) {
                                DramaAdLifecycleReporter.from(container.context)
                                    .markCustom(ad, "render_success")
                                // The rendered view and success flag are written back into the
                                // cache entry for the key, which a card reads through take.
                                PlazaFeedAdCache.updateRenderResult(
                                    adKey,
                                    view ?: ad.expressAdView(),
                                    true,
                                )
                                Log.d(
                                    PlazaFeedTag,
                                    "[PLAZA_FEED] 预渲染成功：广告位=$PLAZA_FEED_CODE_ID，节点=$adKey，宽=$width，高=$height",
                                )
                            }

                            override fun onRenderFail(
                                ad: LoadedPangleFeedAd,
                                view: View?,
                                message: String?,
                                code: Int,
                            ) {
                                DramaAdLifecycleReporter.from(container.context)
                                    .markFail(ad, code, message, "render_fail")
                                Log.w(
                                    PlazaFeedTag,
                                    "[PLAZA_FEED] 预渲染失败：广告位=$PLAZA_FEED_CODE_ID，节点=$adKey，code=$code，message=$message",
                                )
                            }
                        },
                    )
                }
            }
        },
    )
}
/**
 * 调用 Pangle SDK 预加载广场信息流广告并写入缓存。
 */
private suspend fun preloadPlazaFeedAd(
    context: Context,
    adKey: String,
    expressWidthDp: Float,
) {
    // Checked again here because both composables call this function with whatever context they
    // resolved.
    if (!AppAdRepository.areAdsEnabled(context)) return
    // When markLoading refuses the key, no session is created and nothing is requested.
    if (!PlazaFeedAdCache.markLoading(adKey)) return
    val dramaAdReporter = DramaAdLifecycleReporter.from(context)
    // Each attempt opens its own reporting session, tagged with the adKey and a plaza_feed source
    // in its JSON extras.
    val adSession = dramaAdReporter.createSession(
        PLAZA_FEED_CODE_ID,
        "feed",
        dramaAdPlaceName(PLAZA_FEED_CODE_ID),
        """{"label":"$adKey","source":"plaza_feed"}""",
    )
    Log.d(
        PlazaFeedTag,
        "[PLAZA_FEED] 开始预加载信息流广告：广告位=$PLAZA_FEED_CODE_ID，节点=$adKey，请求上下文=${context.javaClass.simpleName}，宽度=${expressWidthDp}dp",
    )
    runCatching {
        // Requests exactly one ad at the computed width; a height of 0 is passed for the express
        // size.
        val request = PangleFeedAdRequest(
            codeId = PLAZA_FEED_CODE_ID,
            expressWidthDp = expressWidthDp,
            expressHeightDp = 0f,
            adCount = 1,
        )
        // Only the first returned ad is used; an empty result becomes null and is handled as no
        // fill.
        PangleAdManager.from(context).feed.load(request, context).firstOrNull()
    }.onSuccess { loadedAd ->
        if (loadedAd == null) {
            // No fill is reported as a failure at stage fill_empty, and the key's loading mark is
            // released so waiting cards stop waiting.
            dramaAdReporter.markFail(
                session = adSession,
                errorMessage = "empty",
                stage = "fill_empty",
            )
            PlazaFeedAdCache.markLoadFinished(adKey)
            Log.w(PlazaFeedTag, "[PLAZA_FEED] 预加载信息流无填充：广告位=$PLAZA_FEED_CODE_ID，节点=$adKey")
        } else {
            // The ad is bound to this session and marked filled before it is cached, so it is
            // already linked when a card or host renders it.
            dramaAdReporter.bind(loadedAd, adSession)
            dramaAdReporter.markFill(adSession)
            PlazaFeedAdCache.save(adKey, loadedAd, adSession)
            Log.d(PlazaFeedTag, "[PLAZA_FEED] 预加载信息流成功：广告位=$PLAZA_FEED_CODE_ID，节点=$adKey")
        }
    }.onFailure { throwable ->
        // A cancelled load frees its key and stops the caller; it is not reported as a failure.
        if (throwable is CancellationException) {
            PlazaFeedAdCache.markLoadFinished(adKey)
            throw throwable
        }
        // Other errors are reported with the throwable's message, then the loading mark is
        // released, as on the empty path.
        dramaAdReporter.markFail(
            session = adSession,
            errorMessage = throwable.message,
        )
        PlazaFeedAdCache.markLoadFinished(adKey)
        Log.w(PlazaFeedTag, "[PLAZA_FEED] 预加载信息流失败：广告位=$PLAZA_FEED_CODE_ID，节点=$adKey", throwable)
    }
}

/**
 * Log tag shared by every log call in this file.
 */
private const val PlazaFeedTag = "PlazaFeedAd"
private const val FEED_FLOW_PREFIX = "[PLAZA_FEED]"
