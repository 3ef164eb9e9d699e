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
 * Shows the user's watchlist as a three-column poster grid under a header, with loading, error and
 * empty states. When watchlistItems is null, the screen loads its own data.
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
    // A null watchlistItems starts the screen in the loading state with an empty list. The
    // remembered values only seed the first composition; later changes to watchlistItems reach
    // these states through the effect below.
    var dramas by remember { mutableStateOf(watchlistItems.orEmpty()) }
    var isLoading by remember { mutableStateOf(watchlistItems == null) }
    var errorMessage by remember { mutableStateOf<String?>(null) }
    // Keyed on watchlistItems, so this re-runs whenever the caller passes a new list or switches
    // between a list and null. Null means the screen loads the watchlist itself with a forced
    // refresh; a non-null list is shown as given and no load happens.
    LaunchedEffect(watchlistItems) {
        if (watchlistItems != null) {
            dramas = watchlistItems
            isLoading = false
            errorMessage = null
        } else {
            isLoading = true
            errorMessage = null
            WatchlistRepository.load(
                forceRefresh = true,
                onSuccess = { items ->
                    if (!dramas.hasSameUiContent(items)) {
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
            .background(androidx.compose.ui.graphics.Color.White)
            .testTag("watchlist_screen"),
    ) {
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(bottom = scaled(92.dp, phoneScale)),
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
                isLoading ->
                    item {
                        WatchlistLoadingStatePlaceholder(scale = phoneScale)
                    }
                errorMessage != null ->
                    item {
                        WatchlistStatePlaceholder(
                            scale = phoneScale,
                            onBrowseHistory = onBrowseClick,
                            message = errorMessage.orEmpty(),
                        )
                    }
                dramas.isEmpty() ->
                    item {
                        WatchlistStatePlaceholder(
                            scale = phoneScale,
                            onBrowseHistory = onBrowseClick,
                        )
                    }
                else ->
                    item {
                        // The whole grid is one lazy item, so every poster card is composed at
                        // once rather than as it scrolls into view.
                        WatchlistPosterGrid(
                            dramas = dramas,
                            onDramaClick = onDramaClick,
                            scale = phoneScale,
                        )
                    }
            }
        }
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
            .height(scaled(110.dp, scale)),
    ) {
        Image(
            painter = painterResource(R.drawable.enjoydj_watchlist_topbg),
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .height(scaled(118.dp, scale)),
            contentScale = ContentScale.FillBounds,
        )
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .statusBarsPadding()
                .padding(
                    start = scaled(15.dp, scale),
                    top = scaled(11.dp, scale),
                    end = scaled(15.dp, scale),
                ),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
            ) {
                WatchlistTab(
                    scale = scale,
                    text = "我的追剧",
                    selected = true,
                )
                Text(
                    text = "播放历史",
                    modifier = Modifier
                        .padding(start = scaled(33.dp, scale))
                        .clickable(onClick = onHistoryClick),
                    color = androidx.compose.ui.graphics.Color.Black,
                    fontSize = scaled(14.sp, scale),
                )
            }
            // The weighted spacer pushes the manage button to the end of the row.
            Box(Modifier.weight(1f))
            if (showManageButton) {
                Box(
                    modifier = Modifier
                        .width(scaled(52.dp, scale))
                        .height(scaled(28.dp, scale))
                        .background(
                            androidx.compose.ui.graphics.Color.White.copy(alpha = 0.2f),
                            RoundedCornerShape(scaled(5.dp, scale)),
                        )
                        .clickable(onClick = onManageClick)
                        .testTag("watchlist_manage"),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        text = "管理",
                        color = androidx.compose.ui.graphics.Color.Black,
                        fontSize = scaled(14.sp, scale),
                    )
                }
            }
        }
    }
}

@Composable
private fun WatchlistTab(
    scale: Float,
    text: String,
    selected: Boolean,
) {
    Box {
        Text(
            text = text,
            color = androidx.compose.ui.graphics.Color.Black,
            fontSize = if (selected) scaled(16.sp, scale) else scaled(14.sp, scale),
            fontWeight = if (selected) FontWeight.Medium else FontWeight.Normal,
        )
        if (selected) {
            // BottomStart alignment plus the 24dp top padding places the gradient bar under the
            // tab label, offset 4dp from its start.
            Box(
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .padding(start = scaled(4.dp, scale), top = scaled(24.dp, scale))
                    .width(scaled(56.dp, scale))
                    .height(scaled(4.dp, scale))
                    .background(
                        Brush.horizontalGradient(
                            listOf(
                                androidx.compose.ui.graphics.Color.Transparent,
                                androidx.compose.ui.graphics.Color(0xFF15B5FF),
                            ),
                        ),
                        RoundedCornerShape(scaled(2.dp, scale)),
                    ),
            )
        }
    }
}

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
                start = scaled(15.dp, scale),
                top = scaled(15.dp, scale),
                end = scaled(15.dp, scale),
            ),
        verticalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(scaled(23.dp, scale)),
        horizontalAlignment = Alignment.Start,
    ) {
        // Three posters per row, e.g. 7 dramas give rows of 3, 3 and 1, and the short last row
        // stays left-aligned.
        dramas.chunked(3).forEach { row ->
            Row(
                horizontalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(scaled(11.dp, scale)),
                verticalAlignment = Alignment.Top,
            ) {
                row.forEach { drama ->
                    key("${drama.id}_${drama.index}") {
                        // The wrapped callback is rebuilt only when the handler or the drama
                        // changes, so the card receives a stable lambda across recompositions.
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

@Composable
private fun WatchlistPosterCard(
    drama: DJXDrama,
    onClick: () -> Unit,
    scale: Float,
) {
    Column(
        modifier = Modifier
            .width(scaled(120.dp, scale))
            .clickable(onClick = onClick),
        verticalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(scaled(10.dp, scale)),
        horizontalAlignment = Alignment.Start,
    ) {
        Box(
            modifier = Modifier
                .width(scaled(120.dp, scale))
                .height(scaled(168.dp, scale))
                .clip(RoundedCornerShape(scaled(10.dp, scale))),
        ) {
            // The cover falls back from coverImage to the first coverImages2 url, skipping blank
            // values. If both are missing or blank, null is passed to the image.
            val coverUrl = drama.coverImage?.takeIf { it.isNotBlank() }
                ?: drama.coverImages2?.firstOrNull()?.url?.takeIf { it.isNotBlank() }
            CachedAsyncImage(
                model = coverUrl,
                contentDescription = drama.title.orEmpty(),
                modifier = Modifier
                    .fillMaxWidth()
                    .height(scaled(168.dp, scale)),
                contentScale = ContentScale.Crop,
            )
            // A positive favoriteCount takes precedence over episode info. An empty update text
            // becomes null, so no badge is drawn when both are absent.
            val badgeText = when {
                drama.favoriteCount > 0 -> "${drama.favoriteCount} 热度"
                else -> updateIndexText(drama).takeIf { it.isNotEmpty() }
            }
            if (!badgeText.isNullOrBlank()) {
                Text(
                    text = badgeText,
                    modifier = Modifier
                        .align(Alignment.BottomEnd)
                        .padding(scaled(8.dp, scale)),
                    color = androidx.compose.ui.graphics.Color.White,
                    fontSize = scaled(12.sp, scale),
                )
            }
        }
        Column(
            modifier = Modifier.width(scaled(96.dp, scale)),
            verticalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(scaled(10.dp, scale)),
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = drama.title.orEmpty(),
                color = androidx.compose.ui.graphics.Color(0xFF262A2C),
                fontSize = scaled(14.sp, scale),
                lineHeight = scaled(14.sp, scale),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
            Text(
                text = buildWatchlistSubtitle(drama),
                color = androidx.compose.ui.graphics.Color(0x99262A2C),
                fontSize = scaled(12.sp, scale),
                lineHeight = scaled(12.sp, scale),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        }
    }
}

/**
 * Examples: index 5 and total 20 give "更新至5/20 集", index 5 and total 0 give "更新至5", index 0 and
 * total 20 give "20 集", and both zero give "".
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
 * With a non-blank type, this returns "type / 20 集", or "type / 更新中" when total is 0. With a null
 * or blank type, it returns only the episode count, which is "0 集" when total is not positive,
 * never "更新中".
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
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = scaled(120.dp, scale), bottom = scaled(120.dp, scale)),
        contentAlignment = Alignment.Center,
    ) {
        CircularProgressIndicator(color = androidx.compose.ui.graphics.Color(0xFF15B5FF))
    }
}

@Composable
private fun WatchlistStatePlaceholder(
    scale: Float,
    onBrowseHistory: () -> Unit,
    message: String = "暂无追剧内容",
) {
    val visualTop = scaled(170.dp, scale)
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = scaled(16.dp, scale),
                top = visualTop,
                end = scaled(16.dp, scale),
            ),
        verticalArrangement = androidx.compose.foundation.layout.Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // This heading is fixed. The message parameter fills the line below, so with the default
        // message the same text appears twice.
        Text(
            text = "暂无追剧内容",
            color = androidx.compose.ui.graphics.Color(0xFF262A2C),
            fontSize = scaled(18.sp, scale),
            fontWeight = FontWeight.Medium,
        )
        Spacer(Modifier.height(scaled(8.dp, scale)))
        Text(
            text = message,
            color = androidx.compose.ui.graphics.Color(0xFF7A8B99),
            fontSize = scaled(14.sp, scale),
            textAlign = androidx.compose.ui.text.style.TextAlign.Center,
        )
        Spacer(Modifier.height(scaled(26.dp, scale)))
        TextButton(
            onClick = onBrowseHistory,
            modifier = Modifier.width(scaled(132.dp, scale)),
            colors = ButtonDefaults.textButtonColors(
                containerColor = androidx.compose.ui.graphics.Color(0x1A15B5FF),
                contentColor = androidx.compose.ui.graphics.Color(0xFF15B5FF),
            ),
            shape = RoundedCornerShape(scaled(18.dp, scale)),
        ) {
            Text(
                text = "去追剧",
                fontSize = scaled(14.sp, scale),
            )
        }
        Spacer(Modifier.height(scaled(50.dp, scale)))
    }
}

@Preview
@Composable
private fun WatchlistScreenPreview() {
    EnjoydjappTheme(darkTheme = false, dynamicColor = false) {
        // No items are passed, so the preview starts in the loading state.
        WatchlistScreen()
    }
}
