/*
 * Renders the watchlist tab as a scrolling column. The column has a header, then one of four
 * bodies: a spinner, an error placeholder, an empty placeholder, or a three-column poster grid. A
 * bottom navigation bar is drawn over the column. WatchlistScreen either shows the list its caller
 * passes in or, when given null, asks WatchlistRepository for a forced refresh and keeps the
 * result in local Compose state. The grid, cards and text helpers only read DJXDrama fields and
 * pass clicks upward through callbacks. Each dp and sp value in the file is passed through scaled
 * with the value from rememberPhoneScale.
 */
package com.quadador.enjoydj.ui.feature.watchlist

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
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

import com.bytedance.sdk.djx.model.DJXDrama
import com.quadador.enjoydj.R
import com.quadador.enjoydj.ui.common.AppDestination
import com.quadador.enjoydj.ui.common.BottomNavBar
import com.quadador.enjoydj.ui.common.CachedAsyncImage
import com.quadador.enjoydj.ui.common.hasSameUiContent
import com.quadador.enjoydj.ui.common.rememberPhoneScale
import com.quadador.enjoydj.ui.common.scaled
import com.quadador.enjoydj.ui.theme.EnjoydjappTheme

/**
 * A non-null watchlistItems makes the caller the source of data and skips loading, while null
 * means the screen fetches its own list. All click handling goes to the callbacks, and
 * showManageButton only controls whether the header's manage button appears.
 */
@Composable
fun WatchlistScreen(
    watchlistItems: List<DJXDrama>? = null,
    onManageClick: () -> Unit = {},
    onDramaClick: (DJXDrama) -> Unit = {},
    onHistoryClick: () -> Unit = {},
    onBrowseClick: () -> Unit = {},
    onDestinationClick: (AppDestination) -> Unit = {},
    showManageButton: Boolean = true,
) {
    val phoneScale = rememberPhoneScale()
    // Seeded from the argument so a caller-supplied list appears on the first frame; with null it
    // starts empty.
    var dramas by remember { mutableStateOf(watchlistItems.orEmpty()) }
    // True from the first frame when no list is passed, so the spinner shows before the effect
    // below has started.
    var isLoading by remember { mutableStateOf(watchlistItems == null) }
    var errorMessage by remember { mutableStateOf<String?>(null) }
    // Keyed on watchlistItems, so it reruns whenever the caller swaps the list or switches between
    // supplying one and passing null.
    LaunchedEffect(watchlistItems) {
        if (watchlistItems != null) {
            dramas = watchlistItems
            isLoading = false
            errorMessage = null
        } else {
            isLoading = true
            errorMessage = null
            // This path always forces a refresh. On success only the loading flag is cleared. On
            // error the list is emptied and the reason is stored, so the error placeholder
            // replaces any earlier list.
            WatchlistRepository.load(
                forceRefresh = true,
                onSuccess = { items ->
                    if (!dramas.hasSameUiContent(items)) {
                        // Skipped when hasSameUiContent reports no visible change, which avoids
                        // writing an equivalent list into state and recomposing the grid for
                        // nothing.
                        dramas = items
                    }
                    isLoading = false
                },
                onError = { reason ->
                    dramas = emptyList()
                    errorMessage = reason
                    isLoading = false
                },
            )
        }
    }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
            .testTag(WatchlistTags.Screen),
    ) {
        // The bottom content padding leaves room at the end of the list for the navigation bar,
        // which is drawn over the list's bottom edge rather than below it.
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(bottom = 92.dp.scaled(phoneScale)),
        ) {
            item {
                WatchlistHeader(
                    scale = phoneScale,
                    onManageClick = onManageClick,
                    onHistoryClick = onHistoryClick,
                    showManageButton = showManageButton,
                )
            }
            when {
                // The branches are checked in order, so loading hides an error, and an error hides
                // the emptied list. Only a finished, error-free load with no items reaches the
                // plain empty state.
                isLoading ->
                    item {
                        WatchlistLoadingStatePlaceholder(scale = phoneScale)
                    }
                errorMessage != null ->
                    item {
                        WatchlistStatePlaceholder(
                            scale = phoneScale,
                            onBrowseClick = onBrowseClick,
                            message = errorMessage.orEmpty(),
                        )
                    }
                dramas.isEmpty() ->
                    item {
                        WatchlistStatePlaceholder(
                            scale = phoneScale,
                            onBrowseClick = onBrowseClick,
                        )
                    }
                else ->
                    item {
                        // The whole grid is a single lazy item, so every card is composed at once
                        // rather than row by row as it scrolls into view.
                        WatchlistPosterGrid(
                            dramas = dramas,
                            onDramaClick = onDramaClick,
                            scale = phoneScale,
                        )
                    }
            }
        }
        // Placed after the list in the Box so it draws on top of it, pinned to the bottom edge.
        BottomNavBar(
            current = AppDestination.Watchlist,
            dark = false,
            onDestinationClick = onDestinationClick,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth(),
        )
    }
}

/**
 * Draws the background image, then overlays a row holding the selected tab, the history link and,
 * when allowed, the manage button pushed to the far end.
 */
@Composable
private fun WatchlistHeader(
    scale: Float,
    onManageClick: () -> Unit,
    onHistoryClick: () -> Unit,
    showManageButton: Boolean,
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(110.dp.scaled(scale)),
    ) {
        // FillBounds stretches the artwork to the given width and height instead of cropping it,
        // so its aspect ratio is not kept.
        Image(
            painter = painterResource(R.drawable.enjoydj_watchlist_topbg),
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .height(118.dp.scaled(scale)),
            contentScale = ContentScale.FillBounds,
        )
        // statusBarsPadding keeps the tab row below the status bar, while the background image
        // behind it still starts at the top edge.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .statusBarsPadding()
                .padding(
                    start = 15.dp.scaled(scale),
                    top = 11.dp.scaled(scale),
                    end = 15.dp.scaled(scale),
                ),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Only this tab is ever selected here. The history entry is plain clickable text
                // that hands off to onHistoryClick instead of switching tabs in place.
                WatchlistTab(
                    scale = scale,
                    text = "我的追剧",
                    selected = true,
                )
                Text(
                    text = "播放历史",
                    modifier = Modifier
                        .padding(start = 33.dp.scaled(scale))
                        .clickable(onClick = onHistoryClick),
                    color = Color.Black,
                    fontSize = 14.sp.scaled(scale),
                )
            }
            // Takes all leftover width, which is what pushes the manage button to the end of the
            // row.
            Box(Modifier.weight(1f))
            if (showManageButton) {
                Box(
                    modifier = Modifier
                        .width(52.dp.scaled(scale))
                        .height(28.dp.scaled(scale))
                        .background(
                            Color.White.copy(alpha = 0.2f),
                            RoundedCornerShape(5.dp.scaled(scale)),
                        )
                        .clickable(onClick = onManageClick)
                        .testTag(WatchlistTags.Manage),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        text = "管理",
                        color = Color.Black,
                        fontSize = 14.sp.scaled(scale),
                    )
                }
            }
        }
    }
}

/**
 * A selected tab gets larger, medium-weight text and a gradient bar under it; an unselected one is
 * plain 14sp text with no bar.
 */
@Composable
private fun WatchlistTab(
    scale: Float,
    text: String,
    selected: Boolean,
) {
    Box {
        Text(
            text = text,
            color = Color.Black,
            fontSize = if (selected) 16.sp.scaled(scale) else 14.sp.scaled(scale),
            fontWeight = if (selected) FontWeight.Medium else FontWeight.Normal,
        )
        if (selected) {
            // The bar aligns to the Box's bottom start, and its 24dp top padding makes the Box
            // taller than the text, so the bar lands below the label instead of over it. The
            // gradient runs from transparent at the left to blue at the right.
            Box(
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .padding(start = 4.dp.scaled(scale), top = 24.dp.scaled(scale))
                    .width(56.dp.scaled(scale))
                    .height(4.dp.scaled(scale))
                    .background(
                        Brush.horizontalGradient(
                            listOf(
                                Color.Transparent,
                                Color(0xFF15B5FF),
                            ),
                        ),
                        RoundedCornerShape(2.dp.scaled(scale)),
                    ),
            )
        }
    }
}

/**
 * Lays cards out in rows of three using chunked, so seven dramas give rows of 3, 3 and 1. The last
 * row is left-aligned because rows do not fill the width. Unscaled, a full row is 3 × 120 + 2 × 11
 * = 382dp wide, plus 30dp of side padding.
 */
@Composable
private fun WatchlistPosterGrid(
    dramas: List<DJXDrama>,
    onDramaClick: (DJXDrama) -> Unit,
    scale: Float,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = 15.dp.scaled(scale),
                top = 15.dp.scaled(scale),
                end = 15.dp.scaled(scale),
            ),
        verticalArrangement = Arrangement.spacedBy(23.dp.scaled(scale)),
        horizontalAlignment = Alignment.Start,
    ) {
        dramas.chunked(3).forEach { row ->
            Row(
                horizontalArrangement = Arrangement.spacedBy(11.dp.scaled(scale)),
                verticalAlignment = Alignment.Top,
            ) {
                // Each card is wrapped in a key built from id and index, so its remembered state
                // follows the drama rather than its position when the list changes.
                row.forEach { drama ->
                    key("${drama.id}_${drama.index}") {
                        // Remembering the lambda per callback and drama gives the card the same
                        // onClick instance across recompositions instead of a new one each time.
                        val onClick = remember(onDramaClick, drama) { { onDramaClick(drama) } }
                        WatchlistPosterCard(
                            drama = drama,
                            onClick = onClick,
                            scale = scale,
                        )
                    }
                }
            }
        }
    }
}

/**
 * Builds a 120dp-wide clickable column. It holds a clipped 120×168 cover with an optional badge in
 * its bottom-right corner, then a narrower 96dp block with the title and subtitle, each cut to one
 * line with an ellipsis.
 */
@Composable
private fun WatchlistPosterCard(
    drama: DJXDrama,
    onClick: () -> Unit,
    scale: Float,
) {
    Column(
        modifier = Modifier
            .width(120.dp.scaled(scale))
            .clickable(onClick = onClick),
        verticalArrangement = Arrangement.spacedBy(10.dp.scaled(scale)),
        horizontalAlignment = Alignment.Start,
    ) {
        Box(
            modifier = Modifier
                .width(120.dp.scaled(scale))
                .height(168.dp.scaled(scale))
                .clip(RoundedCornerShape(10.dp.scaled(scale))),
        ) {
            // Uses coverImage unless it is null or blank, then the url of the first coverImages2
            // entry under the same rule; if both fail the image model is null.
            val coverUrl = drama.coverImage?.takeIf { it.isNotBlank() }
                ?: drama.coverImages2?.firstOrNull()?.url?.takeIf { it.isNotBlank() }
            CachedAsyncImage(
                model = coverUrl,
                contentDescription = drama.title.orEmpty(),
                modifier = Modifier
                    .fillMaxWidth()
                    .height(168.dp.scaled(scale)),
                contentScale = ContentScale.Crop,
            )
            // A positive favoriteCount wins, so 128 gives "128 热度". Otherwise the episode text is
            // used, and an empty result becomes null so no badge is drawn.
            val badgeText = when {
                drama.favoriteCount > 0 -> "${drama.favoriteCount} 热度"
                else -> updateIndexText(drama).takeIf { it.isNotEmpty() }
            }
            // isNullOrBlank also drops a badge made only of whitespace.
            if (!badgeText.isNullOrBlank()) {
                Text(
                    text = badgeText,
                    modifier = Modifier
                        .align(Alignment.BottomEnd)
                        .padding(8.dp.scaled(scale)),
                    color = Color.White,
                    fontSize = 12.sp.scaled(scale),
                )
            }
        }
        Column(
            modifier = Modifier.width(96.dp.scaled(scale)),
            verticalArrangement = Arrangement.spacedBy(10.dp.scaled(scale)),
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = drama.title.orEmpty(),
                color = Color(0xFF262A2C),
                fontSize = 14.sp.scaled(scale),
                lineHeight = 14.sp.scaled(scale),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
            Text(
                text = buildWatchlistSubtitle(drama),
                color = Color(0x99262A2C),
                fontSize = 12.sp.scaled(scale),
                lineHeight = 12.sp.scaled(scale),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        }
    }
}

/**
 * Picks text from whichever of index and total is positive. Index 5 and total 20 give "更新至5/20 集",
 * index 5 alone gives "更新至5", and total 12 alone gives "12 集". With neither positive the result is
 * an empty string.
 */
private fun updateIndexText(drama: DJXDrama): String {
    return when {
        drama.index > 0 && drama.total > 0 -> "更新至${drama.index}/${drama.total} 集"
        drama.index > 0 -> "更新至${drama.index}"
        drama.total > 0 -> "${drama.total}" + " 集"
        else -> ""
    }
}

/**
 * With a non-blank type the result is "type / count", e.g. "X / 30 集", or "X / 更新中" when total is
 * not positive. Without a type only the episode count is returned, falling back to "0 集".
 */
private fun buildWatchlistSubtitle(drama: DJXDrama): String {
    val category = drama.type?.takeIf { it.isNotBlank() }
    val updateText = when {
        drama.total > 0 -> "${drama.total} 集"
        else -> "更新中"
    }
    if (category == null) return "${if (drama.total > 0) drama.total else 0} 集"
    return "$category / $updateText"
}

@Composable
private fun WatchlistLoadingStatePlaceholder(scale: Float) {
    // The spinner is centred with 120dp of padding above and below, so the loading state keeps
    // some height under the header.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 120.dp.scaled(scale), bottom = 120.dp.scaled(scale)),
        contentAlignment = Alignment.Center,
    ) {
        CircularProgressIndicator(color = Color(0xFF15B5FF))
    }
}

/**
 * Serves both the empty list and the error case. The title line is fixed, and message carries
 * either the default text or the error reason from the repository.
 */
@Composable
private fun WatchlistStatePlaceholder(
    scale: Float,
    onBrowseClick: () -> Unit,
    message: String = "暂无追剧内容",
) {
    val visualTop = 170.dp.scaled(scale)
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = 16.dp.scaled(scale),
                top = visualTop,
                end = 16.dp.scaled(scale),
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = "暂无追剧内容",
            color = Color(0xFF262A2C),
            fontSize = 18.sp.scaled(scale),
            fontWeight = FontWeight.Medium,
        )
        Spacer(Modifier.height(8.dp.scaled(scale)))
        Text(
            text = message,
            color = Color(0xFF7A8B99),
            fontSize = 14.sp.scaled(scale),
            textAlign = TextAlign.Center,
        )
        Spacer(Modifier.height(26.dp.scaled(scale)))
        // The button only invokes onBrowseClick; where it leads is decided by the caller.
        TextButton(
            onClick = onBrowseClick,
            modifier = Modifier.width(132.dp.scaled(scale)),
            colors = ButtonDefaults.textButtonColors(
                containerColor = Color(0x1A15B5FF),
                contentColor = Color(0xFF15B5FF),
            ),
            shape = RoundedCornerShape(18.dp.scaled(scale)),
        ) {
            Text(
                text = "去追剧",
                fontSize = 14.sp.scaled(scale),
            )
        }
        Spacer(Modifier.height(50.dp.scaled(scale)))
    }
}

/**
 * Calls WatchlistScreen with no items, so the preview starts in the loading state and its effect
 * calls WatchlistRepository.load.
 */
@Preview
@Composable
private fun WatchlistScreenPreview() {
    EnjoydjappTheme(darkTheme = false, dynamicColor = false) {
        WatchlistScreen()
    }
}
