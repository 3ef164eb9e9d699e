/*
 * Builds the plaza tab in Compose: a search field, a three-column grid that mixes drama cards with
 * feed-ad rows, and the bottom navigation. When the content SDK state turns Started, one
 * requestAllDrama call fills the dramas state and ends loading. entries is derived from the
 * dramas, the query and the ads switch, and is recomputed only when one of them changes; the keys
 * of its ad entries go to PreloadPlazaFeedAds. The grid shows a loading row, a no-results row or
 * the mixed entries, in that order of precedence.
 */
package com.quadador.enjoydj.ui.feature.plaza

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.IDJXService
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.model.DJXError
import com.bytedance.sdk.djx.model.DJXOthers
import com.quadador.enjoydj.sdk.DjxSdkManager
import com.quadador.enjoydj.sdk.DjxSdkState
import com.quadador.enjoydj.ui.common.AppDestination
import com.quadador.enjoydj.ui.common.BottomNavBar
import com.quadador.enjoydj.ui.common.rememberPhoneScale
import com.quadador.enjoydj.ui.common.scaled
import com.quadador.enjoydj.ui.feature.ad.AppAdRepository

/**
 * Only page 1 is requested, so the plaza lists and searches at most this many dramas.
 */
private const val PLAZA_PAGE_SIZE = 60
/**
 * With PLAZA_AD_INTERVAL at 6, each ad follows exactly two full rows and so always starts on a new
 * row.
 */
private const val PLAZA_COLUMNS = 3

/** One feed-ad cell after every two full rows of drama cards. */
private const val PLAZA_AD_INTERVAL = 6

/**
 * 短剧广场：搜索框、剧卡与信息流广告混排的棋盘，以及底部导航。
 *
 * 剧集来自内容 SDK 的 requestAllDrama（SDK 启动后请求一次），按剧名搜索过滤；
 * 仅在广告开启时插入信息流广告节点。
 */
@Composable
fun PlazaScreen(
    onOpenPlayer: (DJXDrama) -> Unit = {},
    onDestinationClick: (AppDestination) -> Unit = {},
) {
    val context = LocalContext.current
    val scale = rememberPhoneScale()
    val sdkState by DjxSdkManager.state.collectAsState()
    // dramas and loading use plain remember, so after the composable leaves composition they reset
    // and the effect requests again; query is saveable and survives state restoration.
    var dramas by remember { mutableStateOf<List<DJXDrama>>(emptyList()) }
    var loading by remember { mutableStateOf(true) }
    var query by rememberSaveable { mutableStateOf("") }

    // Requests once the content SDK has started; until then the loading row stays.
    LaunchedEffect(sdkState is DjxSdkState.Started) {
        // Also returns early when the key is false, leaving loading true.
        if (!DJXSdk.isStartSuccess()) return@LaunchedEffect
        DJXSdk.service().requestAllDrama(
            1,
            PLAZA_PAGE_SIZE,
            false,
            object : IDJXService.IDJXCallback<List<DJXDrama>> {
                override fun onSuccess(data: List<DJXDrama>?, others: DJXOthers?) {
                    dramas = data.orEmpty()
                    loading = false
                }

                // A failed request ends loading with an empty grid, so the no-results row shows.
                override fun onError(error: DJXError) {
                    loading = false
                }
            },
        )
    }

    // Read on each composition and used as a key below, so turning ads on or off rebuilds the
    // entries.
    val adsEnabled = AppAdRepository.areAdsEnabled(context)
    // For example, with ads on and 13 matches: an ad after the 6th card ("plaza_feed_1"), another
    // after the 12th ("plaza_feed_2"), none after the 13th.
    val entries = remember(dramas, query, adsEnabled) {
        val keyword = query.trim()
        // The keyword is trimmed and matched case-insensitively anywhere in the title; an empty
        // keyword keeps every drama.
        val matched = dramas.filter { keyword.isEmpty() || it.title.orEmpty().contains(keyword, ignoreCase = true) }
        buildList {
            matched.forEachIndexed { index, drama ->
                add(PlazaGridEntry.Drama(drama))
                if (adsEnabled && (index + 1) % PLAZA_AD_INTERVAL == 0) {
                    // Ad keys are numbered by position in the filtered list, so a new query can
                    // give a key to a different slot.
                    add(PlazaGridEntry.FeedAd("plaza_feed_${(index + 1) / PLAZA_AD_INTERVAL}"))
                }
            }
        }
    }
    // Recomputed only when entries change; these keys are what PreloadPlazaFeedAds receives.
    val adKeys = remember(entries) { entries.filterIsInstance<PlazaGridEntry.FeedAd>().map { it.key } }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
            .testTag(PlazaTags.Screen),
    ) {
        // Typing updates query at once, which re-keys the filtered entries above.
        TextField(
            value = query,
            onValueChange = { query = it },
            modifier = Modifier
                .statusBarsPadding()
                .fillMaxWidth()
                .padding(horizontal = 15.dp.scaled(scale), vertical = 8.dp.scaled(scale))
                .testTag(PlazaTags.Search),
            leadingIcon = ComposableSingletonsPlazaScreenKt.searchIcon,
            singleLine = true,
            shape = RoundedCornerShape(21.dp.scaled(scale)),
        )
        PreloadPlazaFeedAds(adKeys)
        LazyVerticalGrid(
            columns = GridCells.Fixed(PLAZA_COLUMNS),
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth(),
            contentPadding = PaddingValues(horizontal = 15.dp.scaled(scale), vertical = 8.dp.scaled(scale)),
            horizontalArrangement = Arrangement.spacedBy(11.dp.scaled(scale)),
            verticalArrangement = Arrangement.spacedBy(16.dp.scaled(scale)),
        ) {
            // Loading wins over the empty check, so the no-results row appears only after a
            // request has finished or failed.
            when {
                loading -> item(span = { GridItemSpan(maxLineSpan) }, content = ComposableSingletonsPlazaScreenKt.loadingItem)
                entries.isEmpty() -> item(span = { GridItemSpan(maxLineSpan) }, content = ComposableSingletonsPlazaScreenKt.noResultsItem)
                else -> squareDramaGridItems(
                    entries = entries,
                    key = { entry ->
                        when (entry) {
                            is PlazaGridEntry.Drama -> "drama_${entry.drama.id}"
                            is PlazaGridEntry.FeedAd -> entry.key
                        }
                    },
                    span = { entry ->
                        when (entry) {
                            is PlazaGridEntry.Drama -> GridItemSpan(1)
                            is PlazaGridEntry.FeedAd -> GridItemSpan(maxLineSpan)
                        }
                    },
                    onDramaClick = onOpenPlayer,
                    onNavigateToDetails = {},
                    scale = scale,
                )
            }
        }
        // The plaza is marked current on a light bar; taps go straight to the caller.
        BottomNavBar(
            current = AppDestination.Plaza,
            dark = false,
            modifier = Modifier.fillMaxWidth(),
            onDestinationClick = onDestinationClick,
        )
    }
}
