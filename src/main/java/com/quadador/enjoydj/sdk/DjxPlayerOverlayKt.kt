/*
 * Builds the player overlay and its episode sheet by hand from Android views.
 * createPlayerOverlayView reads the extras into PlayerOverlayData and stacks a bottom scrim and an
 * info column whose selector bar opens showPlayerSheet. The sheet keeps its state in local
 * variables (data, episode ranges, chosen tab, related items) that nested functions capture, and
 * after every change it calls syncHeader, syncTabs and renderContent again to redraw. It first
 * draws from the extras, then merges drama details and related dramas as their callbacks arrive. A
 * feed ad loads in the root view's lifecycle scope; dismissing the dialog cancels that load and
 * destroys any loaded ad.
 */
package com.quadador.enjoydj.sdk

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import coil.Coil
import coil.request.ImageRequest
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.IDJXService
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.model.DJXError
import com.bytedance.sdk.djx.model.DJXOthers
import com.quadador.enjoydj.sdk.ads.LoadedPangleFeedAd
import com.quadador.enjoydj.sdk.ads.PangleAdManager
import com.quadador.enjoydj.sdk.ads.PangleFeedAdRequest
import com.quadador.enjoydj.telemetry.DramaAdLifecycleReporter
import com.quadador.enjoydj.telemetry.dramaAdPlaceName
import com.quadador.enjoydj.ui.feature.ad.AppAdRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Used for the ad request codeId and also for the telemetry placementId and placeId, so the load
 * and its report name the same slot.
 */
private const val EPISODE_FEED_CODE_ID = "103975262"
/**
 * Only page 1 is requested, so related dramas are picked from at most this many.
 */
private const val RELATED_PAGE_SIZE = 60

/**
 * The player's overlay: title, intro and the "第N集｜全M集·选集" selector bar over the detail
 * widget. The bar opens the intro / episodes sheet; choosing an episode there calls
 * [onEpisodeSelected]. No overlay without a valid "drama_id" in [extra].
 */
fun createPlayerOverlayView(
    parent: ViewGroup,
    extra: Map<String, Any>,
    onEpisodeSelected: (Int) -> Unit,
): View? {
    val context = parent.context
    val data = extractOverlayData(extra) ?: return null
    // The scrim is added first so that the info column draws above it.
    return buildOverlayRoot(context).apply {
        addView(buildBottomScrim(context))
        // The overlay root itself is passed as root; the sheet later posts callbacks to it, looks
        // up its lifecycle owner and binds the favourite click with it.
        addView(buildPlayerBottomInfo(context, this, data, onEpisodeSelected))
    }
}

private fun extractOverlayData(extra: Map<String, Any>): PlayerOverlayData? {
    // Only drama_id is required. A missing index becomes episode 1. isFavor and the script fields
    // start null; in the sheet they can be filled by the detail merge, and isFavor also by the
    // favourite toggle.
    val dramaId = extractLong(extra, "drama_id") ?: return null
    return PlayerOverlayData(
        dramaId = dramaId,
        title = extractString(extra, "title").orEmpty(),
        description = extractString(extra, "description"),
        total = extractInt(extra, "total"),
        index = extractInt(extra, "index") ?: 1,
        type = extractString(extra, "type"),
        coverUrl = extractString(extra, "cover_image"),
        favoriteCount = extractInt(extra, "favorite_count"),
        isFavor = null,
        scriptName = null,
        scriptAuthor = null,
    )
}

private fun buildPlayerBottomInfo(
    context: Context,
    root: View,
    data: PlayerOverlayData,
    onEpisodeSelected: (Int) -> Unit,
): LinearLayout {
    return buildBottomColumn(context, sideMarginDp = 12, bottomMarginDp = 24).apply {
        addView(buildInfoTitle(context, data.resolvedTitle(), textSizeSp = 16f))
        addView(buildInfoSubtitle(context, data.resolvedDescription(), topMarginDp = 6, textSizeSp = 12f))
        addView(SpaceView(context).apply {
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, context.dp(12))
        })
        // Selector bar, 40dp high with 12dp side padding, whose text comes from selectorText().
        addView(TextView(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                context.dp(40),
            )
            gravity = Gravity.CENTER_VERTICAL
            setPadding(context.dp(12), 0, context.dp(12), 0)
            text = data.selectorText()
            setTextColor(Color.WHITE)
            textSize = 13f
            background = context.roundedRect("#781A1A1A", context.dp(8))
            // Passes the data captured when the overlay was built, so every opening starts from
            // the extras again; details merged inside an earlier sheet are not kept here.
            setOnClickListener { showPlayerSheet(context, root, data, onEpisodeSelected) }
        })
    }
}

private fun showPlayerSheet(
    context: Context,
    root: View,
    initialData: PlayerOverlayData,
    onEpisodeSelected: (Int) -> Unit,
) {
    // A var, so that each closure below reads the latest value after a merge or a favourite
    // toggle.
    var data = initialData
    // Fixed for the life of the sheet; the detail merge recomputes the ranges but keeps this
    // episode highlighted.
    val selectedEpisode = data.resolvedIndex()
    var episodeRanges = buildEpisodeRanges(data.resolvedTotal())
    // indexOfFirst gives -1 when no range holds the episode, for example when the total is unknown
    // or smaller than the index, so the first range is shown instead.
    var selectedRange = episodeRanges.indexOfFirst { selectedEpisode in it }.let { if (it >= 0) it else 0 }
    // Opened from the episode selector, so the sheet starts on the episodes tab.
    var selectedTab = PlayerSheetTab.EPISODES
    // Empty until the shared cache has been filled; the drama now playing is left out of the list.
    var relatedItems = PlayerRelatedDramaCache.dramas?.let { buildPlayerRelatedItems(it, data.dramaId) }.orEmpty()

    val (dialog, sheet) = createSheetDialog(context)
    val contentFrame = buildSheetContentFrame(context)
    // Stays hidden until a feed ad renders into it.
    val adContainer = FrameLayout(context).apply {
        layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        ).apply {
            topMargin = context.dp(10)
        }
        visibility = View.GONE
    }

    val headerView = buildHeaderView(context)

    // Rebuilds the header text from the current data. The meta line is null when neither count is
    // positive, and blank tags are dropped.
    fun syncHeader() {
        syncHeaderView(
            headerView = headerView,
            coverUrl = data.coverUrl,
            title = data.resolvedTitle(),
            // For example, total 80 with 1200 favourites gives "80集全 · 1200收藏".
            meta = listOfNotNull(
                data.total?.takeIf { it > 0 }?.let { "${it}集全" },
                data.favoriteCount?.takeIf { it > 0 }?.let { "${it}收藏" },
            ).takeIf { it.isNotEmpty() }?.joinToString(" · "),
            tags = listOfNotNull(
                data.type?.takeIf { it.isNotBlank() },
                data.scriptName?.takeIf { it.isNotBlank() },
                data.scriptAuthor?.takeIf { it.isNotBlank() }?.let { "作者 $it" },
            ),
            isFavor = data.isFavor,
        )
    }

    // A null isFavor counts as not favourited, so the first tap sets it to true; the header is
    // then redrawn from the copied data.
    bindFavoriteClick(headerView, root) {
        data = data.copy(isFavor = !(data.isFavor ?: false))
        syncHeader()
    }

    val tabsView = buildTabsView(context)

    fun syncTabs() {
        // Without intro content only the episodes are offered.
        if (!data.hasIntroContent()) selectedTab = PlayerSheetTab.EPISODES
        tabsView.visibility = if (data.hasIntroContent()) View.VISIBLE else View.GONE
        styleTabs(tabsView, introSelected = selectedTab == PlayerSheetTab.INTRO)
    }

    // Clears the frame and rebuilds it each time; changing range saves the new index and calls
    // this again to redraw.
    fun renderContent() {
        contentFrame.removeAllViews()
        if (selectedTab == PlayerSheetTab.INTRO) {
            contentFrame.addView(buildPlayerIntroContent(context, data, relatedItems))
        } else {
            // Choosing an episode reports it and dismisses the dialog, which also runs the dismiss
            // listener that frees the ad.
            contentFrame.addView(
                buildEpisodesContent(
                    context = context,
                    ranges = episodeRanges,
                    selectedRange = selectedRange,
                    selectedEpisode = selectedEpisode,
                    onChanged = { _, episode ->
                        onEpisodeSelected(episode)
                        dialog.dismiss()
                    },
                    onRangeChanged = { rangeIndex ->
                        selectedRange = rangeIndex
                        renderContent()
                    },
                ),
            )
        }
    }

    bindTabClicks(tabsView) { intro ->
        selectedTab = if (intro) PlayerSheetTab.INTRO else PlayerSheetTab.EPISODES
        syncTabs()
        renderContent()
    }

    // Adding order sets the stacking in the sheet: header, tabs, content, then the ad slot.
    sheet.addView(headerView)
    sheet.addView(tabsView)
    sheet.addView(contentFrame)
    sheet.addView(adContainer)
    // The first draw uses the extras only; details arrive later through requestDramaDetails.
    syncHeader()
    syncTabs()
    renderContent()

    // Filled by loadEpisodeFeedAd once an ad is loaded, so that the dismiss listener can destroy
    // it.
    var feedAd: LoadedPangleFeedAd? = null
    val feedJob = loadEpisodeFeedAd(root, adContainer, data.dramaId) { feedAd = it }
    // Set before show(), so a dismissal at any moment cancels a pending load and destroys a loaded
    // ad.
    dialog.setOnDismissListener {
        feedJob?.cancel()
        feedAd?.destroy()
    }
    dialog.show()

    // The details may change the total, so the ranges and the chosen range are rebuilt before the
    // three redraws.
    requestDramaDetails(data.dramaId, root) { detail ->
        data = data.merge(detail)
        episodeRanges = buildEpisodeRanges(data.resolvedTotal())
        selectedRange = episodeRanges.indexOfFirst { selectedEpisode in it }.let { if (it >= 0) it else 0 }
        syncHeader()
        syncTabs()
        renderContent()
    }
    // Requested at most while the cache is empty and the content SDK has started; the result goes
    // into the shared cache, so later sheets for any drama reuse it.
    if (PlayerRelatedDramaCache.dramas == null && DJXSdk.isStartSuccess()) {
        requestPlayerRelatedDramas(root) { dramas ->
            PlayerRelatedDramaCache.dramas = dramas
            relatedItems = buildPlayerRelatedItems(dramas, data.dramaId)
            // Only the intro tab shows related dramas; when another tab is showing, the next
            // switch to intro renders the updated list.
            if (selectedTab == PlayerSheetTab.INTRO) renderContent()
        }
    }
}

private fun buildPlayerIntroContent(
    context: Context,
    data: PlayerOverlayData,
    relatedItems: List<PlayerRelatedItem>,
): ScrollView {
    // Description first, then, only when there are related items, a heading and a three-column
    // grid.
    return buildIntroScroll(context) {
        addView(buildIntroDescription(context, data.resolvedDescription()))
        if (relatedItems.isNotEmpty()) {
            addView(TextView(context).apply {
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                ).apply {
                    topMargin = context.dp(18)
                    bottomMargin = context.dp(10)
                }
                text = "相似好剧"
                setTextColor(Color.WHITE)
                textSize = 15f
                typeface = Typeface.DEFAULT_BOLD
            })
            addView(GridLayout(context).apply {
                columnCount = 3
                relatedItems.forEach { addView(buildRelatedCell(context, it)) }
            })
        }
    }
}

private fun buildRelatedCell(context: Context, item: PlayerRelatedItem): LinearLayout {
    return LinearLayout(context).apply {
        // Width 0 with column weight 1 makes the three cells share the row width evenly; the right
        // and bottom margins space the grid.
        layoutParams = GridLayout.LayoutParams().apply {
            width = 0
            columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f)
            setMargins(0, 0, context.dp(8), context.dp(12))
        }
        orientation = LinearLayout.VERTICAL
        addView(FrameLayout(context).apply {
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, context.dp(140))
            addView(ImageView(context).apply {
                layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                )
                scaleType = ImageView.ScaleType.CENTER_CROP
                background = context.roundedRect("#1D242B", context.dp(8))
                // Coil loads the cover asynchronously into this ImageView; the rounded background
                // shows wherever no image is drawn.
                Coil.imageLoader(context).enqueue(
                    ImageRequest.Builder(context).data(item.coverUrl).target(this).build(),
                )
            })
            // Only items with badge text get a badge, placed over the cover's top end corner.
            item.badgeText?.let { badge ->
                addView(TextView(context).apply {
                    layoutParams = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        Gravity.TOP or Gravity.END,
                    )
                    setPadding(context.dp(8), context.dp(3), context.dp(8), context.dp(3))
                    text = badge
                    textSize = 12f
                    setTextColor(item.badgeTextColor)
                    // The colours form a left-to-right gradient; an empty list leaves the badge
                    // without a background.
                    if (item.badgeColors.isNotEmpty()) {
                        background = GradientDrawable(
                            GradientDrawable.Orientation.LEFT_RIGHT,
                            item.badgeColors.toIntArray(),
                        )
                    }
                })
            }
        })
        addView(TextView(context).apply {
            text = item.title
            setTextColor(Color.WHITE)
            textSize = 14f
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
        })
        addView(TextView(context).apply {
            text = item.subtitle
            setTextColor(Color.parseColor("#99FFFFFF"))
            textSize = 12f
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
        })
    }
}

/**
 * Six most favourited dramas other than the one playing; the first is badged 爆剧, the second 新剧.
 */
private fun buildPlayerRelatedItems(dramas: List<DJXDrama>, currentDramaId: Long): List<PlayerRelatedItem> {
    // Sorted by favourites descending, ties by episode count descending.
    return dramas
        .filter { it.id != currentDramaId }
        .sortedWith(compareByDescending<DJXDrama> { it.favoriteCount }.thenByDescending { it.total })
        .take(6)
        .mapIndexed { index, drama ->
            val heat = when {
                // Integer division, so for example 25300 favourites gives "2万热度" and 800 gives
                // "800热度"; with no favourites a 40-episode drama shows "40集".
                drama.favoriteCount >= 10_000 -> "${drama.favoriteCount / 10_000}万热度"
                drama.favoriteCount > 0 -> "${drama.favoriteCount}热度"
                drama.total > 0 -> "${drama.total}集"
                else -> "实时热度"
            }
            // A blank title becomes "短剧" plus the 1-based position; the subtitle is "type·heat",
            // or heat alone when type is blank; the cover falls back to the first non-blank
            // coverImages2 url, else null; badge text is dark only on the second item's light
            // gradient and white otherwise.
            PlayerRelatedItem(
                title = drama.title.ifBlank { "短剧${index + 1}" },
                subtitle = drama.type.takeIf { it.isNotBlank() }?.let { "$it·$heat" } ?: heat,
                coverUrl = drama.coverImage.takeIf { it.isNotBlank() }
                    ?: drama.coverImages2?.firstOrNull()?.url?.takeIf { it.isNotBlank() },
                badgeText = when (index) {
                    0 -> "爆剧"
                    1 -> "新剧"
                    else -> null
                },
                badgeColors = when (index) {
                    0 -> listOf(Color.parseColor("#F00FD9"), Color.parseColor("#F10D32"))
                    1 -> listOf(Color.parseColor("#15B5FF"), Color.parseColor("#15FF63"))
                    else -> emptyList()
                },
                badgeTextColor = if (index == 1) Color.parseColor("#0A1B4A") else Color.WHITE,
            )
        }
}

private fun requestPlayerRelatedDramas(root: View, onLoaded: (List<DJXDrama>) -> Unit) {
    DJXSdk.service().requestAllDrama(
        1,
        RELATED_PAGE_SIZE,
        false,
        object : IDJXService.IDJXCallback<List<DJXDrama>> {
            override fun onSuccess(data: List<DJXDrama>?, others: DJXOthers?) {
                // Posted to the root view so that onLoaded runs on its main thread; null data
                // becomes an empty list.
                root.post { onLoaded(data.orEmpty()) }
            }

            // On failure the sheet shows no related dramas.
            override fun onError(error: DJXError) = Unit
        },
    )
}

/**
 * Loads one feed ad into [container] while the sheet is open, when ads are on; reported like the
 * plaza feed. Returns the load job, or null when nothing is loaded.
 */
private fun loadEpisodeFeedAd(
    root: View,
    container: FrameLayout,
    dramaId: Long,
    onLoaded: (LoadedPangleFeedAd) -> Unit,
): Job? {
    val context = root.context
    // Returns null, leaving the ad container hidden, when ads are off or root has no view-tree
    // lifecycle owner.
    if (!AppAdRepository.areAdsEnabled(context)) return null
    val scope = root.findViewTreeLifecycleOwner()?.lifecycleScope ?: return null
    val reporter = DramaAdLifecycleReporter.from(context)
    // The session is created before loading so that the fill or failure is reported on this one
    // session.
    val session = reporter.createSession(
        placementId = EPISODE_FEED_CODE_ID,
        adType = "feed",
        placeId = dramaAdPlaceName(EPISODE_FEED_CODE_ID),
        placeData = """{"label":"player_episode_feed","source":"player","dramaId":"$dramaId"}""",
    )
    // Screen width in dp less 32; for example 1080px at density 3 gives 360 - 32 = 328dp.
    val widthDp = context.resources.displayMetrics.run { widthPixels / density } - 32f
    // Running in the lifecycle scope ties the load to the owner's lifecycle as well as to the
    // dialog's cancel.
    return scope.launch {
        // Any exception from the load is turned into a failure report instead of being thrown.
        runCatching {
            PangleAdManager.from(context).feed.load(
                PangleFeedAdRequest(codeId = EPISODE_FEED_CODE_ID, expressWidthDp = widthDp),
                context,
            ).firstOrNull()
        }.onSuccess { ad ->
            if (ad == null) {
                // An empty result is reported as a failure at the fill_empty stage.
                reporter.markFail(session, errorMessage = "empty", stage = "fill_empty")
            } else {
                reporter.bind(ad, session)
                reporter.markFill(session)
                // The ad is handed to the sheet before render, so a dismissal from then on
                // destroys it.
                onLoaded(ad)
                ad.render(EpisodeFeedAdListener(reporter, container))
            }
        }.onFailure { error ->
            reporter.markFail(session, errorMessage = error.message)
        }
    }
}
