/*
 * Shows a full-screen short-drama player in Compose. PlayerScreen starts SDK initialization and,
 * when ads are enabled, tries to load and show one interstitial per drama id. It then shows a
 * message, a spinner or the detail host, depending on the selection and the SDK state.
 * PlayerDetailHost embeds the SDK's drama-detail fragment in a FragmentContainerView and layers a
 * native overlay, a back button and an unlock dialog on top. It also turns vertical swipes into
 * episode changes. After the fragment transaction commits, the fragment's view tree is pruned to
 * hide its top bar and small top overlays.
 */
package com.quadador.enjoydj.ui.feature.player

import android.app.Application
import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.zIndex
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentContainerView
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams
import com.quadador.enjoydj.R
import com.quadador.enjoydj.sdk.createDramaDetailConfig
import com.quadador.enjoydj.sdk.createPlayerOverlayView
import com.quadador.enjoydj.sdk.DjxSdkManager
import com.quadador.enjoydj.sdk.DjxSdkState
import com.quadador.enjoydj.sdk.ads.PangleAdManager
import com.quadador.enjoydj.sdk.ads.PangleInterstitialAdRequest
import com.quadador.enjoydj.telemetry.DramaAdLifecycleReporter
import com.quadador.enjoydj.telemetry.dramaAdPlaceName
import com.quadador.enjoydj.ui.feature.ad.AppAdRepository
import com.quadador.enjoydj.ui.feature.app.SelectedDrama
import com.quadador.enjoydj.ui.feature.history.DramaHistoryRepository
import com.quadador.enjoydj.util.findFragmentActivity
import kotlin.math.abs
import kotlinx.coroutines.CancellationException

@Composable
fun PlayerScreen(
    selectedDrama: SelectedDrama?,
    onBackClick: () -> Unit = {},
    onEpisodeClick: (Int) -> Unit = {},
    onUnlockCancel: () -> Unit = {}
) {
    val context = LocalContext.current
    val activity = context.findFragmentActivity()
    val application = context.applicationContext as? Application
    // Recomposes whenever the SDK manager publishes a new state, which drives the when branch
    // below.
    val sdkState by DjxSdkManager.state.collectAsState()

    // If the context's applicationContext is not an Application, no initialization is requested.
    LaunchedEffect(application) {
        application?.let { DjxSdkManager.initialize(it) }
    }

    // Keyed on activity and drama id, so the ad flow runs again when the user switches drama. It
    // is cancelled when a key changes or the screen leaves composition.
    LaunchedEffect(activity, selectedDrama?.id) {
        val pangleActivity = activity ?: return@LaunchedEffect
        val drama = selectedDrama ?: return@LaunchedEffect
        // Ids of zero or below mean no playable drama, the same rule the when branch uses.
        if (drama.id <= 0 || !AppAdRepository.areAdsEnabled(pangleActivity)) {
            return@LaunchedEffect
        }
        val dramaId = drama.id
        val reporter = DramaAdLifecycleReporter.from(pangleActivity)
        // The session is created before loading, so both the fill and the failure outcome are
        // reported against it. placeData embeds the drama id as a JSON string value.
        val session = reporter.createSession(
            placementId = PLAYER_START_INTERSTITIAL_CODE_ID,
            adType = "insert",
            placeId = dramaAdPlaceName(PLAYER_START_INTERSTITIAL_CODE_ID),
            placeData = """{"label":"player_start_interstitial","source":"player","dramaId":"$dramaId"}"""
        )
        // runCatching turns a load error into markFail and a null result, so show is only called
        // on a loaded ad. The rethrow below keeps coroutine cancellation propagating instead of
        // reporting it.
        runCatching {
            PangleAdManager.from(pangleActivity).interstitial.load(
                PangleInterstitialAdRequest(codeId = PLAYER_START_INTERSTITIAL_CODE_ID),
                pangleActivity
            )
        }
            .onSuccess { nativeAd ->
                reporter.bind(nativeAd, session)
                reporter.markFill(session)
            }
            .onFailure { error ->
                // Leaving the player while the ad loads cancels the load; that is no load failure.
                if (error is CancellationException) throw error
                reporter.markFail(session, errorMessage = error.message)
            }
            .getOrNull()?.show(
                activity = pangleActivity,
                listener = PlayerInterstitialListener(reporter, dramaId)
            )
    }

    when {
        // Checked first, so an invalid selection shows its message even while the SDK is still
        // starting.
        selectedDrama == null || selectedDrama.id <= 0 -> PlayerMessage("当前没有可播放的短剧")
        // The host needs both a started SDK and a FragmentActivity, because it adds a fragment
        // through the activity's fragment manager. If the SDK is Started but there is no activity,
        // the when falls through to the spinner.
        sdkState == DjxSdkState.Started && activity != null -> PlayerDetailHost(
            activity = activity,
            drama = selectedDrama,
            onBackClick = onBackClick,
            onEpisodeChange = onEpisodeClick,
            onUnlockCancel = onUnlockCancel
        )
        sdkState == DjxSdkState.Idle -> PlayerMessage("短剧SDK尚未初始化")
        // A delegated local property cannot be smart-cast, hence the explicit cast.
        sdkState is DjxSdkState.Failed -> PlayerMessage((sdkState as DjxSdkState.Failed).message)
        else -> Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black)
                .testTag(PlayerTags.Screen),
            contentAlignment = Alignment.Center
        ) { CircularProgressIndicator(color = Color.White) }
    }
}

@Composable
private fun PlayerDetailHost(
    activity: FragmentActivity,
    drama: SelectedDrama,
    onBackClick: () -> Unit,
    onEpisodeChange: (Int) -> Unit,
    onUnlockCancel: () -> Unit
) {
    val dramaId = drama.id
    // Episodes are 1-based, so a start index of 0 or below becomes episode 1.
    val startIndex = drama.index.coerceAtLeast(1)
    // A missing or non-positive total means the upper bound is unknown, so swipes are then bounded
    // only from below.
    val total = drama.total?.takeIf { it > 0 }
    // rememberSaveable keeps the container id across recreation, so a restored fragment finds the
    // same container. The id changes only with the drama or the start index.
    val containerId = rememberSaveable(dramaId, startIndex) { View.generateViewId() }
    // A new drama or start index gives a new tag, so the update block finds no fragment under it
    // and creates one.
    val fragmentTag = remember(dramaId, startIndex) { "djx_player_${dramaId}_$startIndex" }
    // Set by the SDK's unlock callback. A non-null value shows the dialog, which holds the SDK's
    // confirm callback until a button is pressed.
    var pendingUnlock by remember { mutableStateOf<PendingUnlockRequest?>(null) }
    var errorMessage by remember { mutableStateOf<String?>(null) }
    // Kept as a State object so it can be handed to PlayerDetailParamsListener while this
    // composable reads it. It starts at startIndex.
    val currentEpisodeState = rememberSaveable(dramaId, startIndex) { mutableStateOf(startIndex) }
    val currentEpisode by currentEpisodeState
    val density = LocalContext.current.resources.displayMetrics.density
    // Drag amounts arrive in pixels, so 72 dp is converted; at density 3.0 the threshold is 216
    // px.
    val swipeThreshold = SwipeThreshold.value * density

    // 进入或切换短剧时清除观看历史缓存
    LaunchedEffect(dramaId, startIndex) {
        DramaHistoryRepository.invalidateCache()
    }
    // Keyed on activity and tag, so the disposer is rebuilt whenever the tag changes and disposed
    // when the screen leaves composition.
    DisposableEffect(activity, fragmentTag) {
        FragmentTagDisposer(activity, fragmentTag)
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black)
            .pointerInput(dramaId, currentEpisode, total) {
                // Reset when each gesture ends or is cancelled, so every swipe is measured on its
                // own.
                var dragOffset by mutableFloatStateOf(0f)
                detectVerticalDragGestures(
                    onDragEnd = {
                        if (abs(dragOffset) >= swipeThreshold) {
                            // Upward drags give negative offsets and advance one episode. Example:
                            // on episode 3 of 3, an upward drag of 250 px passes a 216 px
                            // threshold and gives next 4. That is bounded to 3, equal to the
                            // current episode, so no callback fires.
                            val next = if (dragOffset < 0f) currentEpisode + 1 else currentEpisode - 1
                            // Clamps to at least 1 and, only when the total is known, to at most
                            // the total.
                            val bounded = next.coerceAtLeast(1).let { value -> total?.let { value.coerceAtMost(it) } ?: value }
                            if (bounded != currentEpisode) onEpisodeChange(bounded)
                        }
                        dragOffset = 0f
                    },
                    onDragCancel = { dragOffset = 0f },
                    onVerticalDrag = { _, amount -> dragOffset += amount }
                )
            }
            .testTag(PlayerTags.Screen),
        contentAlignment = Alignment.TopStart
    ) {
        // update can run many times. The tag lookup stops it from adding a second fragment, and
        // the isStateSaved check skips transactions once the activity has saved its state.
        AndroidView(
            factory = { FragmentContainerView(it).apply { id = containerId } },
            modifier = Modifier.fillMaxSize(),
            update = { container ->
                val fragmentManager = activity.supportFragmentManager
                if (fragmentManager.findFragmentByTag(fragmentTag) == null && !fragmentManager.isStateSaved) {
                    runCatching {
                        // The start index is fixed when the fragment is created; this block does
                        // not rebuild the fragment for later episode changes.
                        val params = DJXWidgetDramaDetailParams.obtain(
                            dramaId,
                            startIndex,
                            createDramaDetailConfig(
                                PlayerDetailParamsListener(currentEpisodeState),
                                { nextDrama, unlockInfo, onConfirm ->
                                    pendingUnlock = PendingUnlockRequest(nextDrama, unlockInfo, onConfirm)
                                },
                                onUnlockCancel,
                                onUnlockCancel
                            )
                        )
                        val widget = DJXSdk.factory().createDramaDetail(params)
                        // replace swaps out any fragment already in this container. runOnCommit
                        // defers the view pruning until the transaction has committed.
                        fragmentManager.beginTransaction()
                            .replace(container.id, widget.fragment, fragmentTag)
                            .runOnCommit { customizePlayerFragment(fragmentManager, fragmentTag) }
                            .commitAllowingStateLoss()
                        // Clears a message left by an earlier failed attempt.
                        errorMessage = null
                    }.onFailure { error ->
                        Log.e("PlayerScreen", "Failed to create detail widget", error)
                        errorMessage = error.message ?: "???????"
                    }
                }
            }
        )

        // The overlay is rebuilt in both factory and update, so each recomposition that reaches
        // update replaces the child with one built from the current episode.
        AndroidView(
            factory = { ctx -> FrameLayout(ctx).apply { addOverlayForDrama(this, drama, currentEpisode, onEpisodeChange) } },
            modifier = Modifier.fillMaxSize(),
            update = { host -> addOverlayForDrama(host, drama, currentEpisode, onEpisodeChange) }
        )

        // zIndex 2 keeps the back button above both Android views, which draw in declaration
        // order.
        Image(
            painter = painterResource(R.drawable.enjoydj_ic_back),
            contentDescription = "??",
            modifier = Modifier
                .statusBarsPadding()
                .offset(x = 11.dp, y = 10.dp)
                .size(48.dp)
                .padding(12.dp)
                .align(Alignment.TopStart)
                .zIndex(2f)
                .clickable(onClick = onBackClick)
                .testTag("player_back_button")
        )

        errorMessage?.let { message ->
            PlayerMessage(message)
        }

        // onDismissRequest is empty, so outside taps and the back key do not close the dialog;
        // only one of the buttons clears pendingUnlock.
        pendingUnlock?.let { request ->
            AlertDialog(
                onDismissRequest = {},
                title = { Text("解锁连续剧集") },
                text = { Text("将消耗红果豆，来解锁只对连续影视生效") },
                confirmButton = {
                    TextButton(onClick = {
                        request.onConfirm(request.unlockInfo)
                        pendingUnlock = null
                    }) { Text("确定") }
                },
                dismissButton = {
                    TextButton(onClick = {
                        request.onConfirm(
                            request.unlockInfo.copy(
                                isNeedRealAuth = true
                            )
                        )
                        pendingUnlock = null
                        onUnlockCancel()
                    }) { Text("取消") }
                }
            )
        }
    }
}

/**
 * Clears the host before adding, so repeated update calls never stack overlays. If
 * createPlayerOverlayView returns null, the host stays empty.
 */
private fun addOverlayForDrama(
    host: FrameLayout,
    drama: SelectedDrama,
    currentEpisode: Int,
    onEpisodeChange: (Int) -> Unit
) {
    host.removeAllViews()
    createPlayerOverlayView(
        host,
        drama.toOverlayExtra(currentEpisode),
        onEpisodeChange
    )?.let(host::addView)
}

/**
 * Blank strings and non-positive counts are left out of the map. The id, a 1-based index and the
 * title are always present.
 */
private fun SelectedDrama.toOverlayExtra(currentEpisode: Int): Map<String, Any> = buildMap {
    put("drama_id", id)
    put("index", currentEpisode.coerceAtLeast(1))
    put("title", title)
    coverUrl?.takeIf { it.isNotBlank() }?.let { put("cover_image", it) }
    description?.takeIf { it.isNotBlank() }?.let { put("description", it) }
    total?.takeIf { it > 0 }?.let { put("total", it) }
    type?.takeIf { it.isNotBlank() }?.let { put("type", it) }
    favoriteCount?.takeIf { it > 0 }?.let { put("favorite_count", it) }
}

private fun customizePlayerFragment(
    fragmentManager: androidx.fragment.app.FragmentManager,
    fragmentTag: String
) {
    // Returns quietly when the fragment or its view does not exist yet.
    val view = fragmentManager.findFragmentByTag(fragmentTag)?.view ?: return
    stripTopChrome(view)
    // Runs the pruning again after the current main-thread work, so it also reaches views added or
    // laid out after the first pass.
    view.post { stripTopChrome(view) }
}

private fun stripTopChrome(fragmentView: View) {
    val resources = fragmentView.resources
    val packageName = fragmentView.context.packageName
    // Ids are resolved from resource names at runtime rather than from R fields. Each lookup uses
    // a safe call, so a view that is not found is skipped.
    fun idOf(name: String) = resources.getIdentifier(name, "id", packageName)

    fragmentView.findViewById<View>(idOf("djx_draw_box_title_bar"))?.visibility = View.GONE
    fragmentView.findViewById<View>(idOf("djx_draw_item_play"))?.visibility = View.GONE
    fragmentView.findViewById<ViewGroup>(idOf("djx_content_layout"))?.setPadding(0, 0, 0, 0)
    // The limit is 140 dp in pixels; at density 2.75 that is 385 px.
    hideTopOverlays(fragmentView, (140f * resources.displayMetrics.density).toInt())
}

private fun hideTopOverlays(view: View, overlayMaxHeight: Int) {
    val group = view as? ViewGroup ?: return
    for (index in 0 until group.childCount) {
        val child = group.getChildAt(index)
        // Only id-less FrameLayouts at the top of their parent, with a height from 1 up to the
        // limit, are hidden. Zero-height ones never match, so a frame already collapsed here is
        // not touched again.
        if (child is FrameLayout && child.id == View.NO_ID && child.top == 0 && child.height in 1..overlayMaxHeight) {
            child.visibility = View.GONE
            (child.layoutParams as? FrameLayout.LayoutParams)?.takeIf { it.height != 0 }?.let { params ->
                params.height = 0
                // Reassigning the params requests a new layout, so the zero height takes effect.
                child.layoutParams = params
            }
        }
        // Recurses into every child, whether hidden or not; a child that is not a ViewGroup
        // returns at the cast.
        hideTopOverlays(child, overlayMaxHeight)
    }
}

/**
 * A full-screen black panel with centered white text, used for an invalid selection, SDK states
 * and widget creation errors.
 */
@Composable
private fun PlayerMessage(message: String) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black)
            .padding(24.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(message, color = Color.White)
    }
}

private const val PLAYER_START_INTERSTITIAL_CODE_ID = "YOUR_PLAYER_INTERSTITIAL_CODE_ID"
/**
 * The minimum vertical drag distance for an episode change; PlayerDetailHost converts it to
 * pixels.
 */
private val SwipeThreshold = 72.dp
