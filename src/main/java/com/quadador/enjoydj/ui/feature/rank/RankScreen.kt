/*
 * Shows a top-20 ranking of short dramas with switchable tabs, a decorative header and bottom
 * navigation. On first composition RankScreen fills the list from an in-memory cache, or else a
 * disk cache. Then, if the DJX SDK started, it fetches one page through requestAllDrama and stores
 * the result in both caches. buildRankItems turns the raw drama list into numbered RankDramaItem
 * rows, sorting differently per tab and deriving tags, description, poster and the right-hand
 * figure through the small helpers below. Switching tabs only re-sorts the cached list and never
 * fetches again.
 */
package com.quadador.enjoydj.ui.feature.rank

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.IDJXService
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.model.DJXError
import com.bytedance.sdk.djx.model.DJXOthers
import com.quadador.enjoydj.R
import com.quadador.enjoydj.cache.AppCacheManager
import com.quadador.enjoydj.ui.common.AppDestination
import com.quadador.enjoydj.ui.common.BottomNavBar
import com.quadador.enjoydj.ui.common.CachedAsyncImage
import com.quadador.enjoydj.ui.common.rememberPhoneScale
import com.quadador.enjoydj.ui.common.scaled
import com.quadador.enjoydj.ui.theme.EnjoydjappTheme

/**
 * Key under which AppCacheManager stores the fetched drama list, so a later visit can read it back
 * before the network responds.
 */
private const val RANK_CACHE_KEY = "rank_all_dramas"

/**
 * Number of dramas asked for in the single page fetched; only the first 20 after sorting are
 * shown, so the ranking is chosen from at most this many.
 */
private const val RANK_PAGE_SIZE = 60

/**
 * Terms counted by hotSearchScore; each one found in a drama's title, type or description adds
 * 1000 to its score.
 */
private val HOT_SEARCH_KEYWORDS = listOf(
    "总裁", "萌宝", "逆袭", "重生", "闪婚",
    "复仇", "甜宠", "豪门", "战神", "神医",
)

/**
 * The callbacks are passed straight through: back taps to the header, item taps to each row, and
 * destination taps to the bottom bar.
 */
@Composable
fun RankScreen(
    onBackClick: () -> Unit = {},
    onItemClick: (RankDramaItem) -> Unit = {},
    onDestinationClick: (AppDestination) -> Unit = {},
) {
    val phoneScale = rememberPhoneScale()
    // The selected tab survives configuration changes and state restore through rememberSaveable,
    // while items, loading and error are plain remember state and start over when the screen is
    // recreated.
    var rankTab by rememberSaveable { mutableStateOf(RankTab.Hot) }
    var items by remember { mutableStateOf<List<RankDramaItem>>(emptyList()) }
    // Starts as loading only when no list is held in memory; with a memory hit the spinner is
    // skipped and the list fills as soon as the first effect runs.
    var loading by remember { mutableStateOf(RankDramaCache.dramas == null) }
    var error by remember { mutableStateOf<String?>(null) }

    // Runs once per entry into composition. The order matters: the cached list is shown first, the
    // SDK check comes second so a failed start still leaves cached content visible, and the
    // request is made last.
    LaunchedEffect(Unit) {
        // The memory cache wins; if it is empty, the disk copy is loaded and copied into memory so
        // the tab effect below can re-sort it.
        val cached = RankDramaCache.dramas ?: AppCacheManager.loadDramaList(RANK_CACHE_KEY)?.also {
            RankDramaCache.dramas = it
        }
        if (cached != null) {
            items = buildRankItems(cached, rankTab)
            loading = false
        }

        // Without a started SDK nothing is requested; an error is shown only when there was no
        // cache, otherwise the cached list stays with no error.
        if (!DJXSdk.isStartSuccess()) {
            if (cached == null) {
                error = "SDK 初始化失败"
                loading = false
            }
            return@LaunchedEffect
        }

        // On success the new list replaces both caches even when the visible items are left alone,
        // so the newer data appears the next time the tab changes.
        requestAllDrama(
            onSuccess = { dramas ->
                RankDramaCache.dramas = dramas
                AppCacheManager.saveDramaList(RANK_CACHE_KEY, dramas)
                val nextItems = buildRankItems(dramas, rankTab)
                // Items already shown from the cache are kept as they are.
                if (cached == null) {
                    items = nextItems
                }
                error = null
                loading = false
            },
            onError = { message ->
                if (cached == null) {
                    // A failure is ignored when cached items are already on screen, so a network
                    // error never hides content.
                    error = message
                    loading = false
                }
            },
        )
    }

    // Re-sorts on first composition and whenever the tab changes. With nothing cached yet it does
    // nothing; the fetch callback then builds items for whatever tab is selected when the data
    // arrives.
    LaunchedEffect(rankTab) {
        RankDramaCache.dramas?.let { dramas ->
            items = buildRankItems(dramas, rankTab)
        }
    }

    // Background colour and test tag cover the whole screen, including header and bottom bar.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFF15161A))
            .testTag(RankTags.Screen),
    ) {
        RankHeader(
            tab = rankTab,
            scale = phoneScale,
            onBackClick = onBackClick,
            onTabClick = { rankTab = it },
        )
        // Loading takes precedence over an error, and both replace the list while the header and
        // bottom bar stay visible; weight(1f) lets the middle area take the height left between
        // them.
        when {
            loading -> Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth(),
                contentAlignment = Alignment.Center,
            ) {
                CircularProgressIndicator(color = Color(0xFF15B5FF))
            }
            // error is a delegated local, so Kotlin cannot smart-cast it to non-null here, hence
            // orEmpty below.
            error != null -> Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .padding(horizontal = 24.dp),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = error.orEmpty(),
                    color = Color(0xFF9BA4BE),
                    fontSize = 14.sp,
                )
            }
            else -> LazyColumn(
                contentPadding = PaddingValues(top = 0.dp, bottom = 20.dp.scaled(phoneScale)),
                verticalArrangement = Arrangement.spacedBy(30.dp.scaled(phoneScale)),
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp.scaled(phoneScale))
                    .testTag(RankTags.RankList),
            ) {
                // The lambda passed here returns each entry's index and ignores the item itself.
                rankItemContent(phoneScale, items, { index, _ -> index }, onItemClick)
            }
        }
        // Marks Rank as the current destination and forwards taps to onDestinationClick; the
        // arguments are positional.
        BottomNavBar(
            AppDestination.Rank,
            true,
            Modifier
                .fillMaxWidth()
                .testTag(RankTags.BottomBar),
            onDestinationClick,
        )
    }
}

/**
 * A fixed 280-dp (scaled) header built as one Box whose children overlap. Later children draw on
 * top of earlier ones, and each is placed by its own padding from the top-left or top-right corner
 * rather than by a column.
 */
@Composable
private fun RankHeader(
    tab: RankTab,
    scale: Float,
    onBackClick: () -> Unit,
    onTabClick: (RankTab) -> Unit,
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(280.dp.scaled(scale)),
        contentAlignment = Alignment.TopStart,
    ) {
        Image(
            painter = painterResource(R.drawable.enjoydj_rank_header_bg),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.FillBounds,
        )
        // Two faint translucent circles act as decoration behind the content; neither is
        // clickable.
        Box(
            modifier = Modifier
                .align(Alignment.TopStart)
                .padding(start = 42.dp.scaled(scale), top = 18.dp.scaled(scale))
                .size(210.dp.scaled(scale))
                .clip(CircleShape)
                .background(Color(0x12FFFFFF)),
        )
        Box(
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(top = 12.dp.scaled(scale), end = 8.dp.scaled(scale))
                .size(170.dp.scaled(scale))
                .clip(CircleShape)
                .background(Color(0x10FFFFFF)),
        )
        // statusBarsPadding pushes the back button below the status bar; the other header parts
        // use fixed offsets only.
        Image(
            painter = painterResource(R.drawable.enjoydj_ic_back),
            contentDescription = "返回",
            modifier = Modifier
                .statusBarsPadding()
                .padding(start = 15.dp.scaled(scale), top = 14.dp.scaled(scale))
                .size(24.dp.scaled(scale))
                .clickable(onClick = onBackClick)
                .testTag(RankTags.BackButton),
        )
        Column(
            modifier = Modifier
                .padding(start = 30.dp.scaled(scale), top = 92.dp.scaled(scale))
                .widthIn(max = 180.dp.scaled(scale)),
        ) {
            Image(
                painter = painterResource(R.drawable.rank_redu),
                contentDescription = "热度榜",
                modifier = Modifier
                    .padding(start = 0.dp.scaled(scale), top = 0.dp.scaled(scale))
                    .width(148.dp.scaled(scale))
                    .height(70.dp.scaled(scale)),
                contentScale = ContentScale.Fit,
            )
        }
        Image(
            painter = painterResource(R.drawable.enjoydj_rank_trophy),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(top = 38.dp.scaled(scale), end = 20.dp.scaled(scale))
                .width(154.dp.scaled(scale))
                .height(160.dp.scaled(scale)),
            contentScale = ContentScale.Fit,
        )
        // Tab chips start 188 dp (scaled) from the top and are 32 dp tall, ending at 220; the
        // description row at 240 sits under them, so changing the chip height means moving that
        // row too.
        Row(
            modifier = Modifier
                .padding(start = 20.dp.scaled(scale), top = 188.dp.scaled(scale)),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.spacedBy(9.dp.scaled(scale)),
        ) {
            // Each chip gets a fixed test tag per tab; this when is exhaustive without an else, so
            // adding a RankTab value requires adding a tag here.
            RankConstants.Tabs.forEach { item ->
                RankTabChip(
                    text = item.label,
                    selected = tab == item,
                    scale = scale,
                    modifier = Modifier.testTag(
                        when (item) {
                            RankTab.NewDrama -> "rank_tab_new_drama"
                            RankTab.Hot -> "rank_tab_hot"
                            RankTab.HotSearch -> "rank_tab_hot_search"
                        }
                    ),
                    onClick = { onTabClick(item) },
                )
            }
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = 20.dp.scaled(scale),
                    top = 240.dp.scaled(scale),
                    end = 20.dp.scaled(scale),
                ),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            // The left text changes with the tab; the right text is fixed.
            Text(
                text = tab.description,
                color = Color(0xFF9BA4BE),
                fontSize = 12.sp.scaled(scale),
            )
            Text(
                text = "榜单基于实时短剧数据生成",
                color = Color(0xFF9BA4BE),
                fontSize = 12.sp.scaled(scale),
            )
        }
    }
}

/**
 * A pill whose selection changes only its gradient and text colour; the whole chip is the click
 * target.
 */
@Composable
private fun RankTabChip(
    text: String,
    selected: Boolean,
    scale: Float,
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {},
) {
    // Width and height are fixed, so a long label is not given more room.
    Box(
        modifier = modifier
            .width(118.dp.scaled(scale))
            .height(32.dp.scaled(scale))
            .clip(RoundedCornerShape(16.dp.scaled(scale)))
            .background(
                if (selected) {
                    Brush.horizontalGradient(
                        listOf(
                            Color(0x4015B5FF),
                            Color(0x26FFFFFF),
                        ),
                    )
                } else {
                    Brush.horizontalGradient(
                        listOf(
                            Color.White.copy(alpha = 0.15f),
                            Color.White.copy(alpha = 0.12f),
                        ),
                    )
                },
            )
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = text,
            color = if (selected) Color(0xFF15B5FF) else Color.White.copy(alpha = 0.55f),
            fontSize = 16.sp.scaled(scale),
            fontWeight = FontWeight.Normal,
        )
    }
}

/**
 * Draws one ranking row: rank number, poster, title with tags and description, then the hot
 * figure. A tap anywhere on the row calls onClick.
 */
@Composable
internal fun RankRow(
    item: RankDramaItem,
    scale: Float,
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {},
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clickable(onClick = onClick),
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.Start,
    ) {
        // The colour comes from RankConstants.rankColor.
        val rankColor = RankConstants.rankColor(item.rank)
        // Ranks 1 to 3 draw at full opacity and later ones at 0.68, so rank 3 is opaque and rank 4
        // dimmed; the 40-dp minimum width is not scaled, unlike the row's other sizes.
        Text(
            text = item.rank.toString(),
            modifier = Modifier
                .widthIn(min = 40.dp)
                .padding(top = 22.dp.scaled(scale))
                .alpha(if (item.rank <= 3) 1f else 0.68f),
            color = rankColor,
            fontSize = 28.sp.scaled(scale),
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center,
            maxLines = 1,
        )
        Spacer(Modifier.width(10.dp.scaled(scale)))
        Box(
            modifier = Modifier
                .width(60.dp.scaled(scale))
                .height(80.dp.scaled(scale))
                .clip(RoundedCornerShape(10.dp.scaled(scale)))
                .background(Color(0x1AFFFFFF)),
            contentAlignment = Alignment.TopStart,
        ) {
            // posterUrl is null when the drama has neither a non-blank cover nor a non-blank first
            // secondary cover.
            CachedAsyncImage(
                item.posterUrl,
                item.title,
                Modifier.fillMaxSize(),
                ContentScale.Crop,
            )
        }
        Spacer(Modifier.width(10.dp.scaled(scale)))
        // weight(1f) gives the text column whatever width remains after the rank, poster and fixed
        // 76-dp hot column, so long titles and descriptions are cut to one line with an ellipsis.
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(
                    top = 2.dp.scaled(scale),
                    end = 10.dp.scaled(scale),
                ),
        ) {
            Text(
                text = item.title,
                color = Color.White,
                fontSize = 16.sp.scaled(scale),
                fontWeight = FontWeight.Normal,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            Row(
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.spacedBy(5.dp.scaled(scale)),
                modifier = Modifier.padding(top = 10.dp.scaled(scale)),
            ) {
                // buildTags yields at most two tags, so this row holds at most two chips.
                item.tags.forEach { tag ->
                    Box(
                        modifier = Modifier
                            .clip(RoundedCornerShape(2.dp.scaled(scale)))
                            .background(Color(0x26FFFFFF))
                            .padding(
                                horizontal = 7.dp.scaled(scale),
                                vertical = 5.dp.scaled(scale),
                            ),
                        contentAlignment = Alignment.TopStart,
                    ) {
                        Text(
                            text = tag,
                            color = Color.White,
                            fontSize = 12.sp.scaled(scale),
                            lineHeight = 12.sp.scaled(scale),
                        )
                    }
                }
            }
            Text(
                text = item.description,
                modifier = Modifier.padding(top = 10.dp.scaled(scale)),
                color = Color.White.copy(alpha = 0.6f),
                fontSize = 12.sp.scaled(scale),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
        // The fixed 76-dp width keeps the fire icon in the same column across rows.
        Row(
            modifier = Modifier
                .padding(top = 28.dp.scaled(scale))
                .width(76.dp.scaled(scale)),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Image(
                painter = painterResource(R.drawable.enjoydj_ic_rank_fire),
                contentDescription = null,
                modifier = Modifier.size(16.dp.scaled(scale)),
                contentScale = ContentScale.Fit,
            )
            Spacer(Modifier.width(5.dp.scaled(scale)))
            Text(
                text = item.hotCount,
                color = Color.White,
                fontSize = 18.sp.scaled(scale),
                fontWeight = FontWeight.Medium,
                maxLines = 1,
            )
        }
    }
}

/**
 * Adapts the SDK callback to two lambdas; nothing here switches threads, so the lambdas run on
 * whatever thread the SDK calls back on.
 */
private fun requestAllDrama(
    onSuccess: (List<DJXDrama>) -> Unit,
    onError: (String) -> Unit,
) {
    // Asks for page 1 with RANK_PAGE_SIZE entries; only this one page is ever fetched.
    DJXSdk.service().requestAllDrama(
        1,
        RANK_PAGE_SIZE,
        false,
        object : IDJXService.IDJXCallback<List<DJXDrama>> {
            // A null list is reported as success with an empty list, which shows an empty ranking
            // rather than an error.
            override fun onSuccess(data: List<DJXDrama>?, others: DJXOthers?) {
                onSuccess(data.orEmpty())
            }

            // A null message falls back to a fixed load-failure text, so onError always receives
            // some text.
            override fun onError(error: DJXError) {
                onError(error.msg ?: "排行榜内容加载失败")
            }
        },
    )
}

/**
 * Sorts a copy of the list for the tab, keeps the top 20 and numbers them from 1; sortedWith
 * returns a new list, so the cached list keeps its order.
 */
private fun buildRankItems(
    dramas: List<DJXDrama>,
    tab: RankTab,
): List<RankDramaItem> {
    val sortedDramas = when (tab) {
        // Higher ids rank first; equal ids fall back to favourites, then total episodes.
        RankTab.NewDrama -> dramas.sortedWith(
            compareByDescending<DJXDrama> { it.id }
                .thenByDescending { it.favoriteCount }
                .thenByDescending { it.total },
        )
        // Ranks by favoriteCount, then total episodes, then higher id; for example 500 favourites
        // with 40 episodes beats 500 with 30.
        RankTab.Hot -> dramas.sortedWith(
            compareByDescending<DJXDrama> { it.favoriteCount }
                .thenByDescending { it.total }
                .thenByDescending { it.id },
        )
        // hotSearchScore decides, with favourites and then id as tie-breakers.
        RankTab.HotSearch -> dramas.sortedWith(
            compareByDescending<DJXDrama> { hotSearchScore(it) }
                .thenByDescending { it.favoriteCount }
                .thenByDescending { it.id },
        )
    }
    // take(20) on a shorter list keeps all of it, so an empty fetch gives an empty ranking. A
    // blank title becomes a generated name carrying the rank number.
    return sortedDramas.take(20).mapIndexed { index, drama ->
        RankDramaItem(
            rank = index + 1,
            dramaId = drama.id,
            title = drama.title?.takeIf { it.isNotBlank() } ?: "短剧${index + 1}",
            tags = buildTags(drama),
            description = buildDescription(drama),
            hotCount = formatHotCount(tab, drama),
            posterUrl = drama.coverImage?.takeIf { it.isNotBlank() }
                ?: drama.coverImages2?.firstOrNull()?.url?.takeIf { it.isNotBlank() },
        )
    }
}

/**
 * Adds the type first if it is not blank, then one episode tag: the full count when total is
 * positive, else the unlocked count when that is positive, else none. For example, a blank type,
 * total 0 and unlockIndex 12 give only the updated-to-12 tag.
 */
private fun buildTags(drama: DJXDrama): List<String> {
    return buildList {
        drama.type?.takeIf { it.isNotBlank() }?.let(::add)
        if (drama.total > 0) {
            add("全${drama.total}集")
        } else if (drama.unlockIndex > 0) {
            add("更新至${drama.unlockIndex}集")
        }
    }.take(2)
}

/**
 * Takes the first non-blank of desc and scriptName, else a fixed placeholder line, so the
 * description shown is never empty.
 */
private fun buildDescription(drama: DJXDrama): String {
    return drama.desc?.takeIf { it.isNotBlank() }
        ?: drama.scriptName?.takeIf { it.isNotBlank() }
        ?: "实时榜单内容"
}

/**
 * The figure beside the fire icon follows each tab's main sort key.
 */
private fun formatHotCount(tab: RankTab, drama: DJXDrama): String {
    return when (tab) {
        // Only the last four digits of the id are shown: id 1234567 gives "4567", and an id
        // shorter than four digits is shown whole.
        RankTab.NewDrama -> drama.id.toString().takeLast(4)
        // Negative favourite counts display as 0.
        RankTab.Hot -> drama.favoriteCount.coerceAtLeast(0).toString()
        RankTab.HotSearch -> hotSearchScore(drama).toString()
    }
}

// Each matched keyword outweighs favorites and unlocked episodes.
private fun hotSearchScore(drama: DJXDrama): Int {
    // Title, type and description are joined with no separators; null parts add nothing.
    val corpus = buildString {
        append(drama.title.orEmpty())
        append(drama.type.orEmpty())
        append(drama.desc.orEmpty())
    }
    val keywordScore = HOT_SEARCH_KEYWORDS.count { keyword ->
        corpus.contains(keyword)
    }
    // For example, two keywords found, 300 favourites and 12 unlocked episodes give 2*1000 + 300 +
    // 12*5 = 2360; negative counts count as 0.
    return keywordScore * 1000 +
        drama.favoriteCount.coerceAtLeast(0) +
        drama.unlockIndex.coerceAtLeast(0) * 5
}

/**
 * Renders RankScreen with its default no-op callbacks inside the app theme; the theme flags are
 * passed positionally.
 */
@Preview
@Composable
private fun RankScreenPreview() {
    EnjoydjappTheme(false, false) {
        RankScreen()
    }
}
