/*
 * Builds the play-history screen in Compose: a header, a list whose body is a loading spinner, an
 * error or empty placeholder, or one row per drama, and a bottom navigation bar drawn over the
 * list. HistoryScreen owns all mutable state in remembered variables and fills the list either
 * from the historyItems argument or from DramaHistoryRepository.load. The header's manage button
 * only opens a confirm dialog, and the dialog's confirm button runs
 * DramaHistoryRepository.clearHistory. Each row reports favorite taps back up, and HistoryScreen
 * tracks pending requests by drama id. It swaps the returned drama into the list on the main
 * thread.
 */
package com.quadador.enjoydj.ui.feature.history

import android.os.Handler
import android.os.Looper
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bytedance.sdk.djx.model.DJXDrama
import com.quadador.enjoydj.R
import com.quadador.enjoydj.ui.common.AppDestination
import com.quadador.enjoydj.ui.common.BottomNavBar
import com.quadador.enjoydj.ui.common.CachedAsyncImage
import com.quadador.enjoydj.ui.common.PosterBadge
import com.quadador.enjoydj.ui.common.hasSameUiContent
import com.quadador.enjoydj.ui.common.rememberPhoneScale
import com.quadador.enjoydj.ui.common.scaled
import com.quadador.enjoydj.ui.theme.EnjoydjappTheme

/**
 * historyItems decides the data source: null means load from the repository, and any non-null
 * list, even an empty one, is shown as given. When showManageButton is false the header has no way
 * to open the clear dialog. onManageClick is not wired to the header button; it runs only after a
 * successful clear.
 */
@Composable
fun HistoryScreen(
    onManageClick: () -> Unit = {},
    onWatchlistTabClick: () -> Unit = {},
    onBrowseClick: () -> Unit = {},
    onContinueWatchClick: (DJXDrama) -> Unit = {},
    onDestinationClick: (AppDestination) -> Unit = {},
    historyItems: List<DJXDrama>? = null,
    showManageButton: Boolean = true
) {
    // The same scale value is passed to every child so that all dp and sp sizes go through scaled
    // with one factor.
    val scale = rememberPhoneScale()
    // 备注：历史页状态跟随真实加载或 preview 输入切换。
    var dramas by remember { mutableStateOf(historyItems.orEmpty()) }
    // Starting in the loading state when no list is supplied makes the first frame show the
    // spinner instead of briefly showing the empty placeholder before the effect runs.
    var isLoading by remember { mutableStateOf(historyItems == null) }
    // When this is non-null it wins over dramas in the list branches, so the error placeholder
    // replaces the rows even if dramas still holds items.
    var errorMessage by remember { mutableStateOf<String?>(null) }
    // pendingClearConfirm shows the dialog. clearingHistory stays true while the clear request is
    // outstanding and locks both dialog buttons and dismissal.
    var pendingClearConfirm by remember { mutableStateOf(false) }
    var clearingHistory by remember { mutableStateOf(false) }
    // Holds the ids of dramas with a favorite request in flight. It is matched by id only, so
    // every row sharing that id, whatever its episode index, shows the spinner and ignores taps.
    var processingFavoriteIds by remember { mutableStateOf(emptySet<Long>()) }

    // Keyed on historyItems, so the effect reruns when the argument changes. Going from a list
    // back to null starts a fresh repository load and resets the error.
    LaunchedEffect(historyItems) {
        if (historyItems != null) {
            // 备注：preview 输入直接展示夹具内容，不走异步加载。
            dramas = historyItems
            isLoading = false
            errorMessage = null
        } else {
            isLoading = true
            errorMessage = null
            // 备注：加载失败时清空列表并展示错误信息。
            DramaHistoryRepository.load(
                true,
                onSuccess = { history ->
                    if (!dramas.hasSameUiContent(history)) {
                        dramas = history
                    }
                    isLoading = false
                },
                onError = { message ->
                    dramas = emptyList()
                    errorMessage = message
                    isLoading = false
                }
            )
        }
    }

    // Children are stacked in order: the dialog, then the full-screen list, then the navigation
    // bar aligned to the bottom, which is drawn over the list.
    Box(
        Modifier
            .fillMaxSize()
            .background(Color.White)
            .testTag(HistoryTags.Screen),
        contentAlignment = Alignment.TopStart
    ) {

        // The dialog exists only while pendingClearConfirm is true. Closing it just means setting
        // that flag back to false.
        if (pendingClearConfirm) {
            AlertDialog(
                onDismissRequest = {
                    if (!clearingHistory) {
                        pendingClearConfirm = false
                    }
                },
                confirmButton = {
                    TextButton(
                        enabled = !clearingHistory,
                        onClick = {
                            clearingHistory = true
                            DramaHistoryRepository.clearHistory(
                                onSuccess = {
                                    dramas = emptyList()
                                    errorMessage = null
                                    clearingHistory = false
                                    pendingClearConfirm = false
                                    onManageClick()
                                },
                                onError = { message ->
                                    clearingHistory = false
                                    pendingClearConfirm = false
                                    errorMessage = message
                                }
                            )
                        }
                    ) {
                        // On success the confirm action empties the list, clears any error, closes
                        // the dialog and then calls onManageClick. On failure it closes the dialog
                        // and sets errorMessage, which hides the rows behind the error placeholder
                        // even though dramas is unchanged.
                        Text("清空")
                    }
                },
                dismissButton = {
                    TextButton(
                        enabled = !clearingHistory,
                        onClick = { pendingClearConfirm = false }
                    ) {
                        // Cancel is disabled during a clear for the same reason dismissal is
                        // blocked.
                        Text("取消")
                    }
                },
                title = { Text("清空播放历史") },
                text = { Text("确定清空全部播放历史吗？") }
            )
        }

        // The bottom content padding lets the last row scroll up out from under the BottomNavBar
        // that is overlaid at the bottom of the Box.
        LazyColumn(
            Modifier.fillMaxSize(),
            contentPadding = PaddingValues(bottom = 92.dp.scaled(scale))
        ) {
            // The header is the first lazy item rather than a fixed bar, so it scrolls away with
            // the list.
            item {
                HistoryHeader(
                    scale = scale,
                    onManageClick = { pendingClearConfirm = true },
                    onWatchlistTabClick = onWatchlistTabClick,
                    showManageButton = showManageButton
                )
            }

            // The branch order sets the priority: loading, then error, then empty, then rows.
            // Exactly one body item follows the header.
            if (isLoading) {
                item { HistoryLoadingStatePlaceholder(scale) }
            } else if (errorMessage != null) {
                // The error text replaces the default second line of the placeholder. The
                // placeholder's title and browse button stay the same.
                item { EmptyHistoryPlaceholder(scale, onBrowseClick, errorMessage.orEmpty()) }
            } else if (dramas.isEmpty()) {
                item { EmptyHistoryPlaceholder(scale, onBrowseClick) }
            } else {
                // Lazy keys must be unique, so the key joins id and index: the same drama at
                // episodes 3 and 5 gives "7_3" and "7_5". The list must not contain two entries
                // with the same id and index.
                itemsIndexed(
                    items = dramas,
                    key = { _, drama -> "${drama.id}_${drama.index}" }
                ) { index, drama ->
                    // updateFavorite flips isFavor on this same instance, so the row would be
                    // skipped as unchanged; keyed on the flag, a flipped drama gets a fresh row.
                    key(drama.isFavor) {
                        // Only the first row gets the blue variant of the trailing icon.
                        HistoryRow(
                            scale = scale,
                            index = index,
                            drama = drama,
                            blueAction = index == 0,
                            isFavoriteLoading = drama.id in processingFavoriteIds,
                            onContinueWatchClick = onContinueWatchClick,
                            onFavoriteClick = onFavoriteClick@{ item ->
                                if (item.id in processingFavoriteIds) {
                                    // Skips a repeat tap while a request for this id is pending.
                                    // The row also disables the button, so this check covers taps
                                    // that arrive before recomposition.
                                    return@onFavoriteClick
                                }
                                // The id is added before the request starts, so the row shows the
                                // spinner at once.
                                processingFavoriteIds = processingFavoriteIds + item.id
                                // 备注：收藏结果以 SDK 回调为准。
                                val onResult: (DJXDrama?) -> Unit = { result ->
                                    fun clearLoadingAndApplyResult() {
                                        // The id is removed on success and on failure alike. On
                                        // failure result is null, so the list is left as it was
                                        // and the row keeps its previous favorite state.
                                        processingFavoriteIds = processingFavoriteIds - item.id
                                        result?.let { updated ->
                                            dramas = dramas.map { existing ->
                                                if (existing.id == updated.id && existing.index == updated.index) {
                                                    updated
                                                } else {
                                                    existing
                                                }
                                            }
                                        }
                                    }

                                    // 备注：回调可能不在主线程，UI 更新统一切回主线程。
                                    if (Looper.myLooper() == Looper.getMainLooper()) {
                                        clearLoadingAndApplyResult()
                                    } else {
                                        // A fresh main-looper Handler posts the update so that the
                                        // state writes run on the main thread.
                                        Handler(Looper.getMainLooper()).post {
                                            clearLoadingAndApplyResult()
                                        }
                                    }
                                }
                                // Requests the opposite of the drama's current flag. Errors are
                                // mapped to a null result, so both outcomes share one cleanup
                                // path.
                                DramaHistoryRepository.updateFavorite(
                                    item,
                                    !item.isFavor,
                                    onSuccess = onResult,
                                    onError = { onResult(null) }
                                )
                            }
                        )
                    }
                }
            }
        }
        // Declared after the list so that it draws on top of it. The list's bottom padding keeps
        // rows reachable beneath it.
        BottomNavBar(
            AppDestination.Watchlist,
            false,
            Modifier.align(Alignment.BottomCenter).fillMaxWidth(),
            onDestinationClick
        )
    }
}

/**
 * Lays out a background image stretched to the full width with FillBounds. Above it sits a row,
 * padded below the status bar, with two tab labels on the left and the optional manage button
 * pushed to the right edge.
 */
@Composable
private fun HistoryHeader(
    scale: Float,
    onManageClick: () -> Unit,
    onWatchlistTabClick: () -> Unit,
    showManageButton: Boolean
) {
    Box(Modifier.fillMaxWidth().height(110.dp.scaled(scale)), contentAlignment = Alignment.TopStart) {
        Image(
            painter = painterResource(R.drawable.enjoydj_history_topbg),
            contentDescription = null,
            modifier = Modifier.fillMaxWidth().height(118.dp.scaled(scale)),
            contentScale = ContentScale.FillBounds
        )
        Row(
            Modifier
                .fillMaxWidth()
                .statusBarsPadding()
                .padding(start = 15.dp.scaled(scale), top = 10.dp.scaled(scale), end = 15.dp.scaled(scale)),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
                // The first label is the only tappable tab here and reports through
                // onWatchlistTabClick. The current tab below it is larger, medium weight and
                // underlined with a gradient bar.
                Text(
                    text = "我的追剧",
                    color = Color.Black,
                    fontSize = 14.sp.scaled(scale),
                    modifier = Modifier.clickable(onClick = onWatchlistTabClick)
                )
                Column(
                    modifier = Modifier.padding(start = 33.dp.scaled(scale)),
                    horizontalAlignment = Alignment.Start,
                    verticalArrangement = Arrangement.Center
                ) {
                    Text(
                        text = "播放历史",
                        color = Color.Black,
                        fontSize = 16.sp.scaled(scale),
                        fontWeight = FontWeight.Medium
                    )
                    Box(
                        Modifier
                            .padding(start = 4.dp.scaled(scale), top = 6.dp.scaled(scale))
                            .width(56.dp.scaled(scale))
                            .height(4.dp.scaled(scale))
                            .background(
                                brush = Brush.horizontalGradient(
                                    listOf(Color.Transparent, Color(0xFF15B5FF))
                                ),
                                shape = RoundedCornerShape(2.dp.scaled(scale))
                            )
                    )
                }
            }
            // This weighted empty Box takes all the free width, which pushes the manage button to
            // the end of the row.
            Box(Modifier.weight(1f))
            if (showManageButton) {
                // The onManageClick received here is the lambda HistoryScreen passes in, which
                // only sets pendingClearConfirm. It is not the screen's own onManageClick
                // parameter.
                Box(
                    modifier = Modifier
                        .width(52.dp.scaled(scale))
                        .height(28.dp.scaled(scale))
                        .background(Color.White.copy(alpha = 0.20f), RoundedCornerShape(5.dp.scaled(scale)))
                        .clickable(onClick = onManageClick)
                        .testTag(HistoryTags.Manage),
                    contentAlignment = Alignment.Center
                ) {
                    Text("管理", color = Color.Black, fontSize = 14.sp.scaled(scale))
                }
            }
        }
    }
}

@Composable
private fun EmptyHistoryPlaceholder(scale: Float, onBrowseClick: () -> Unit, message: String = "暂无播放历史") {
    Column(
        Modifier
            .fillMaxWidth()
            .padding(start = 16.dp.scaled(scale), top = 170.dp.scaled(scale), end = 16.dp.scaled(scale)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text("暂无播放历史", color = Color(0xFF262A2C), fontSize = 18.sp.scaled(scale), fontWeight = FontWeight.Medium)
        Spacer(Modifier.height(8.dp.scaled(scale)))
        Text(message, color = Color(0xFF7A8B99), fontSize = 14.sp.scaled(scale))
        Spacer(Modifier.height(26.dp.scaled(scale)))
        TextButton(
            onClick = onBrowseClick,
            modifier = Modifier.width(132.dp.scaled(scale)),
            shape = RoundedCornerShape(18.dp.scaled(scale)),
            colors = ButtonDefaults.textButtonColors(containerColor = Color(0x1A15B5FF), contentColor = Color(0xFF15B5FF))
        ) { Text("去浏览") }
        Spacer(Modifier.height(50.dp.scaled(scale)))
    }
}

/**
 * Tapping anywhere on the row, or tapping its continue button, calls onContinueWatchClick with
 * this drama. The favorite button shows a spinner and stops taking taps while isFavoriteLoading is
 * true.
 */
@Composable
internal fun HistoryRow(
    scale: Float,
    index: Int,
    drama: DJXDrama,
    blueAction: Boolean,
    isFavoriteLoading: Boolean,
    onContinueWatchClick: (DJXDrama) -> Unit,
    onFavoriteClick: (DJXDrama) -> Unit
) {
    val badge = historyBadge(drama)
    val badgeColor = if (badge == PosterBadge.Hot) Color.White else Color(0xFF0A1B4A)
    val badgeBg = if (badge == PosterBadge.Hot) Brush.horizontalGradient(listOf(Color(0xFFF00FD9), Color(0xFFF10D32))) else Brush.horizontalGradient(listOf(Color(0xFF15B5FF), Color(0xFF15FF63)))
    // The favorite button's colors come from the drama's isFavor flag: grey when it is already
    // favorited, blue otherwise. The same tint is used for the spinner and for the icon.
    val isFavorite = drama.isFavor
    val favoriteActionBg = if (isFavorite) Color(0xFFF2F2F2) else Color(0x1A15B5FF)
    val favoriteActionTint = if (isFavorite) Color(0xFF8C8C8C) else Color(0xFF15B5FF)
    Row(
        Modifier.fillMaxWidth().padding(start = 15.dp.scaled(scale), end = 15.dp.scaled(scale), bottom = 25.dp.scaled(scale)).clickable { onContinueWatchClick(drama) },
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Box(contentAlignment = Alignment.TopStart) {
            CachedAsyncImage(
                model = drama.coverImage?.takeIf(String::isNotBlank) ?: drama.coverImages2?.firstOrNull()?.url,
                contentDescription = drama.title.orEmpty(),
                modifier = Modifier.width(78.dp.scaled(scale)).height(100.dp.scaled(scale)).clip(RoundedCornerShape(10.dp.scaled(scale))),
                contentScale = ContentScale.Crop
            )
            val posterBadge = PosterBadge.None
        }
        // The fixed width keeps the two action buttons in the same horizontal position whatever
        // the title length.
        Column(Modifier.padding(start = 10.dp.scaled(scale)).width(160.dp.scaled(scale)), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Text(drama.title.orEmpty(), color = Color(0xFF262A2C), fontSize = 16.sp.scaled(scale))
            Text(buildHistoryProgress(drama), color = Color(0x99262A2C), fontSize = 12.sp.scaled(scale), modifier = Modifier.padding(top = 10.dp.scaled(scale)))
        }
        // Test tags carry the row index, for example "history_continue_watch_2" for the third row.
        Box(
            Modifier
                .width(86.dp.scaled(scale))
                .height(36.dp.scaled(scale))
                .clip(RoundedCornerShape(18.dp.scaled(scale)))
                .background(Color(0x1A15B5FF))
                .clickable { onContinueWatchClick(drama) }
                .testTag(if (index == 0) "history_continue_watch_0" else "history_continue_watch_$index"),
            contentAlignment = Alignment.Center
        ) {
            Text("继续观看", color = Color(0xFF15B5FF), fontSize = 14.sp.scaled(scale))
        }
        Box(
            Modifier
                .padding(start = 8.dp.scaled(scale))
                .width(86.dp.scaled(scale))
                .height(36.dp.scaled(scale))
                .clip(RoundedCornerShape(18.dp.scaled(scale)))
                .background(favoriteActionBg)
                .clickable(enabled = !isFavoriteLoading) { onFavoriteClick(drama) }
                .testTag(if (index == 0) "history_favorite_0" else "history_favorite_$index"),
            contentAlignment = Alignment.Center
        ) {
            // The spinner replaces the icon for the whole time the request is pending, and the
            // clickable is disabled in the same state.
            if (isFavoriteLoading) {
                CircularProgressIndicator(
                    modifier = Modifier.size(16.dp.scaled(scale)),
                    color = favoriteActionTint,
                    strokeWidth = 2.dp
                )
            } else {
                Image(
                    painter = painterResource(
                        id = if (isFavorite) {
                            R.drawable.enjoydj_ic_action_follow_selected
                        } else {
                            R.drawable.enjoydj_ic_action_follow
                        }
                    ),
                    contentDescription = null,
                    modifier = Modifier.size(20.dp.scaled(scale)),
                    colorFilter = ColorFilter.tint(favoriteActionTint)
                )
            }
        }
        // The icon is chosen only by blueAction, which HistoryScreen sets for index 0.
        Image(
            painter = painterResource(if (blueAction) R.drawable.enjoydj_history_more_blue else R.drawable.enjoydj_history_more_gray),
            contentDescription = "更多操作",
            modifier = Modifier.padding(start = 10.dp.scaled(scale)).size(36.dp.scaled(scale))
        )
    }
}

/**
 * Its vertical padding gives the spinner space below the header while loading.
 */
@Composable
private fun HistoryLoadingStatePlaceholder(scale: Float) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 120.dp.scaled(scale), bottom = 120.dp.scaled(scale)),
        contentAlignment = Alignment.Center
    ) {
        CircularProgressIndicator(color = Color(0xFF15B5FF))
    }
}

/**
 * Hot takes precedence over New. With favoriteCount 0, index 20 and total 20 the result is New.
 * Any favoriteCount above 0 gives Hot, whatever the episode values are.
 */
private fun historyBadge(drama: DJXDrama): PosterBadge {
    if (drama.favoriteCount > 0) {
        return PosterBadge.Hot
    }
    if (drama.total > 0 && drama.index == drama.total) {
        return PosterBadge.New
    }
    return PosterBadge.None
}

/**
 * The first matching case wins. index 3 with total 20 gives "看过3/20集", index 3 with total 0 gives
 * "看过第3集", and index 0 with total 20 gives "共20集". When both values are zero or less, the result
 * is "未观看".
 */
private fun buildHistoryProgress(drama: DJXDrama): String {
    return when {
        drama.index > 0 && drama.total > 0 -> "看过${drama.index}/${drama.total}集"
        drama.index > 0 -> "看过第${drama.index}集"
        drama.total > 0 -> "共${drama.total}集"
        else -> "未观看"
    }
}

/**
 * Calls HistoryScreen without historyItems, so the preview takes the repository loading path
 * rather than showing fixture data.
 */
@Preview(showBackground = true)
@Composable
private fun HistoryScreenPreview() { EnjoydjappTheme(false, false) { HistoryScreen() } }
