/*
 * Builds the personal page in Compose as a lazy column: a header, a row of action shortcuts, a
 * horizontal play-history strip, a row of tool shortcuts, an optional feed ad and a footer line,
 * with the bottom navigation bar drawn over the list. MineScreen holds the history list as state.
 * It seeds that list from DramaHistoryRepository's cached dramas and replaces it when the
 * repository's load call reports success. The section composables receive that list, the phone
 * scale factor and click callbacks, and they report taps upward as titles, dramas or destinations
 * instead of acting on them. Most sizes pass through scaled(scale) so the same layout fits
 * different phone widths.
 */
package com.quadador.enjoydj.ui.feature.mine

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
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
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontStyle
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
import com.quadador.enjoydj.ui.common.rememberPhoneScale
import com.quadador.enjoydj.ui.common.scaled
import com.quadador.enjoydj.ui.feature.ad.AppAdRepository
import com.quadador.enjoydj.ui.feature.history.DramaHistoryRepository
import com.quadador.enjoydj.ui.feature.plaza.PlazaFeedAdCard
import com.quadador.enjoydj.ui.theme.EnjoydjappTheme

/**
 * Every callback defaults to a no-op, so the screen can be composed with no arguments, as the
 * preview does. Action and tool taps are reported by their display title, so a caller that
 * switches on those strings must match them exactly.
 */
@Composable
fun MineScreen(
    onLoginClick: () -> Unit = {},
    onOpenVipClick: () -> Unit = {},
    onActionClick: (String) -> Unit = {},
    onHistoryMoreClick: () -> Unit = {},
    onHistoryItemClick: (DJXDrama) -> Unit = {},
    onToolClick: (String) -> Unit = {},
    onDestinationClick: (AppDestination) -> Unit = {}
) {
    val context = LocalContext.current
    // Read on every recomposition rather than remembered, so the ad item follows whatever
    // AppAdRepository returns at the time.
    val adsEnabled = AppAdRepository.areAdsEnabled(context)
    val scale = rememberPhoneScale()
    // Seeding from the repository's cached list lets history appear on the first frame instead of
    // after the load. A null cache becomes an empty list, which shows the empty state. Because the
    // state is remembered, it survives recomposition but starts over when the screen leaves and
    // re-enters composition.
    val historyDramas = remember { mutableStateOf(DramaHistoryRepository.dramas ?: emptyList()) }

    // Keyed on Unit, so the load starts once each time the screen enters composition and not on
    // recomposition. Errors are ignored, which leaves the seeded list on screen. A success
    // replaces the whole list and recomposes the history block.
    LaunchedEffect(Unit) {
        DramaHistoryRepository.load(
            true,
            onSuccess = { historyDramas.value = it },
            onError = {}
        )
    }

    // The Box stacks its children, so the navigation bar declared after the LazyColumn is drawn on
    // top of the list.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MineColors.PageBackground)
            .testTag(MineTags.Screen)
    ) {
        // The scaled bottom padding lets the last items scroll up past the region covered by the
        // navigation bar.
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(bottom = 92.dp.scaled(scale))
        ) {
            item {
                MineHeaderBlock(
                    scale = scale,
                    onLoginClick = onLoginClick,
                    onOpenVipClick = onOpenVipClick
                )
            }
            // MineConstants.mineActions sets both the order and the number of the shortcut
            // columns, because each column takes an equal weight.
            item { MineActionRow(scale = scale, items = MineConstants.mineActions, onActionClick = onActionClick) }
            item {
                MineHistoryBlock(
                    scale = scale,
                    dramas = historyDramas.value,
                    onMoreClick = onHistoryMoreClick,
                    onItemClick = onHistoryItemClick
                )
            }
            // SectionGap separates the white sections with a strip in the page colour.
            item { SectionGap(scale) }
            item {
                MineToolRow(
                    scale = scale,
                    items = MineConstants.mineTools,
                    onToolClick = onToolClick
                )
            }
            item { SectionGap(scale) }
            // The ad item exists only when adsEnabled is true at composition time. When it is
            // false, the gap above leads straight into the footer.
            if (adsEnabled) {
                item {
                    PlazaFeedAdCard(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 15.dp.scaled(scale), vertical = 12.dp.scaled(scale)),
                        adKey = "mine_bottom_feed"
                    )
                }
            }
            // The footer is the last list item, so the bottom content padding applies below it.
            item { MineRecordFooter(scale) }
        }

        // current marks the Mine tab as the selected destination. The bar is aligned to
        // BottomCenter and stays fixed while the list scrolls underneath it.
        BottomNavBar(
            current = AppDestination.Mine,
            dark = false,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .testTag(MineTags.BottomBar),
            onDestinationClick = onDestinationClick
        )
    }
}

/**
 * Draws the top banner as a fixed-height box holding the background image, with the avatar and
 * greeting placed over it. onLoginClick and onOpenVipClick are accepted but not attached to any
 * element here.
 */
@Composable
private fun MineHeaderBlock(
    scale: Float,
    onLoginClick: () -> Unit,
    onOpenVipClick: () -> Unit
) {
    // The box height bounds the header's slot in the list, and the background image is declared
    // taller than this box.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(150.dp.scaled(scale))
    ) {
        Image(
            painter = painterResource(R.drawable.enjoydj_mine_topbg),
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .height(250.dp.scaled(scale)),
            contentScale = ContentScale.FillBounds
        )

        // statusBarsPadding moves the avatar row below the system status bar, and the extra top
        // padding is added on top of that inset.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .statusBarsPadding()
                .padding(start = 15.dp.scaled(scale), top = 22.dp.scaled(scale), end = 15.dp.scaled(scale)),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The border is applied before the clip, so the border ring is drawn around the
            // circular crop of the logo.
            Image(
                painter = painterResource(R.drawable.enjoydj_app_logo),
                contentDescription = "用户头像",
                modifier = Modifier
                    .size(74.dp.scaled(scale))
                    .border(5.dp.scaled(scale), MineColors.AvatarBorder, CircleShape)
                    .clip(CircleShape),
                contentScale = ContentScale.Crop
            )

            Text(
                text = "欢迎来到乐看免费短剧",
                modifier = Modifier
                    .padding(start = 15.dp.scaled(scale)),
                color = Color(0xFF262A2C),
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium
            )

            // The weighted spacer takes up the remaining width, which keeps the avatar and
            // greeting flush to the start.
            Spacer(modifier = Modifier.weight(1f))
        }
    }
}

/**
 * Lays out a dark gradient card with absolute offsets instead of rows. The title, subtitle, three
 * benefits and two dots are each positioned by start and top padding inside one Box, and an "open"
 * pill is anchored to the top end.
 */
@Composable
private fun MineVipCard(
    scale: Float,
    onOpenVipClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The clip rounds only the top corners, so the bottom edge stays square.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(80.dp.scaled(scale))
            .clip(RoundedCornerShape(topStart = 15.dp.scaled(scale), topEnd = 15.dp.scaled(scale)))
            .background(
                Brush.horizontalGradient(
                    listOf(
                        MineColors.VipGradientStart,
                        MineColors.VipGradientEnd
                    )
                )
            )
            .testTag(MineTags.VipCard)
    ) {
        Row(
            modifier = Modifier
                .padding(start = 15.dp.scaled(scale), top = 10.dp.scaled(scale)),
            verticalAlignment = Alignment.Bottom
        ) {
            // The two title texts share a 17sp line height and bottom alignment, so their
            // baselines line up despite different sizes and weights.
            Text(
                text = "VIP",
                color = MineColors.VipGold,
                fontSize = 17.sp.scaled(scale),
                fontStyle = FontStyle.Italic,
                fontWeight = FontWeight.Black,
                lineHeight = 17.sp.scaled(scale)
            )
            Spacer(modifier = Modifier.width(4.dp.scaled(scale)))
            Text(
                text = "会员中心",
                color = MineColors.VipTitle,
                fontSize = 16.sp.scaled(scale),
                fontWeight = FontWeight.Bold,
                lineHeight = 17.sp.scaled(scale)
            )
        }

        Text(
            text = "成为尊贵会员，享至臻体验",
            modifier = Modifier.padding(start = 15.dp.scaled(scale), top = 29.dp.scaled(scale)),
            color = MineColors.VipSoftText,
            fontSize = 12.sp.scaled(scale),
            lineHeight = 17.sp.scaled(scale)
        )

        // The benefits are read by fixed indexes 0 to 2, so MineConstants.vipBenefits must hold at
        // least three entries or composition throws.
        val benefits = MineConstants.vipBenefits
        VipBenefit(
            scale = scale,
            text = benefits[0],
            modifier = Modifier.padding(start = 17.dp.scaled(scale), top = 59.dp.scaled(scale))
        )
        // The dots sit at top 66 while the benefits sit at top 59. The 7dp difference places each
        // 3dp dot roughly in line with the 16dp check icons.
        VipBenefitSeparator(
            scale = scale,
            modifier = Modifier.padding(start = 121.dp.scaled(scale), top = 66.dp.scaled(scale))
        )
        VipBenefit(
            scale = scale,
            text = benefits[1],
            modifier = Modifier.padding(start = 154.dp.scaled(scale), top = 59.dp.scaled(scale))
        )
        VipBenefitSeparator(
            scale = scale,
            modifier = Modifier.padding(start = 258.dp.scaled(scale), top = 66.dp.scaled(scale))
        )
        VipBenefit(
            scale = scale,
            text = benefits[2],
            modifier = Modifier.padding(start = 291.dp.scaled(scale), top = 59.dp.scaled(scale))
        )

        // Padding is applied before the size, so it offsets the pill from the card's corner rather
        // than shrinking it. The clip comes before clickable, so the touch ripple is confined to
        // the rounded shape.
        Box(
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(top = 10.dp.scaled(scale), end = 10.dp.scaled(scale))
                .width(97.dp.scaled(scale))
                .height(32.dp.scaled(scale))
                .clip(RoundedCornerShape(16.dp.scaled(scale)))
                .background(
                    Brush.horizontalGradient(
                        listOf(
                            MineColors.VipButtonStart,
                            MineColors.VipButtonEnd
                        )
                    )
                )
                .clickable(onClick = onOpenVipClick)
                .testTag(MineTags.VipOpenButton),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = "¥9.9开通",
                color = MineColors.VipButtonText,
                fontSize = 12.sp.scaled(scale),
                lineHeight = 16.sp.scaled(scale)
            )
        }
    }
}

/**
 * Shows one benefit as a check icon, a 10dp gap and a label. Where it sits is left to the caller's
 * modifier.
 */
@Composable
private fun VipBenefit(
    scale: Float,
    text: String,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painter = painterResource(R.drawable.enjoydj_ic_vip_check),
            contentDescription = null,
            modifier = Modifier.size(16.dp.scaled(scale))
        )
        Spacer(modifier = Modifier.width(10.dp.scaled(scale)))
        Text(
            text = text,
            color = MineColors.VipTitle,
            fontSize = 12.sp.scaled(scale),
            lineHeight = 16.sp.scaled(scale)
        )
    }
}

/**
 * A 3dp circular dot whose position is set entirely by the caller's padding.
 */
@Composable
private fun VipBenefitSeparator(
    scale: Float,
    modifier: Modifier = Modifier
) {
    Box(
        modifier = modifier
            .size(3.dp.scaled(scale))
            .clip(CircleShape)
            .background(MineColors.VipDivider)
    )
}

/**
 * Each item becomes an equal-width clickable column with an icon over its title, and the tap
 * reports item.title to onActionClick.
 */
@Composable
private fun MineActionRow(
    scale: Float,
    items: List<MineActionItem>,
    onActionClick: (String) -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .height(120.dp.scaled(scale))
            .padding(horizontal = 15.dp.scaled(scale)),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The test tag is chosen by the title text. Any title not matched, including a misspelt
        // one, falls into the else branch and gets ActionMessage, so two items can end up sharing
        // a tag.
        items.forEach { item ->
            val tag = when (item.title) {
                "我的追剧" -> MineTags.ActionWatchlist
                "我的评论" -> MineTags.ActionComment
                "我的点赞" -> MineTags.ActionLike
                else -> MineTags.ActionMessage
            }
            // Clickable comes before testTag, so the tagged node is the whole clickable column,
            // not just the icon.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .wrapContentHeight()
                    .clickable { onActionClick(item.title) }
                    .testTag(tag),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Image(
                    painter = painterResource(item.iconRes),
                    contentDescription = item.title,
                    modifier = Modifier.size(30.dp.scaled(scale))
                )
                Text(
                    text = item.title,
                    modifier = Modifier.padding(top = 10.dp.scaled(scale)),
                    color = Color(0xFF262A2C),
                    fontSize = 14.sp.scaled(scale),
                    lineHeight = 16.sp
                )
            }
        }
    }
}

/**
 * A fixed-height white section with a header row that includes a "more" icon. Below it shows
 * either the empty state or a horizontally scrolling strip of cover cards.
 */
@Composable
private fun MineHistoryBlock(
    scale: Float,
    dramas: List<DJXDrama>,
    onMoreClick: () -> Unit,
    onItemClick: (DJXDrama) -> Unit
) {
    // The height is fixed, so the strip does not grow with the content. The empty state relies on
    // this bounded height for its weight(1f).
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .height(302.dp.scaled(scale))
            .padding(top = 35.dp.scaled(scale), bottom = 18.dp.scaled(scale))
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 15.dp.scaled(scale), end = 14.dp.scaled(scale)),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = "播放历史",
                color = Color(0xFF262A2C),
                fontSize = 16.sp.scaled(scale),
                fontWeight = FontWeight.Medium,
                lineHeight = 16.sp
            )
            Spacer(modifier = Modifier.weight(1f))
            Image(
                painter = painterResource(R.drawable.more),
                contentDescription = "查看更多",
                modifier = Modifier
                    .size(18.dp.scaled(scale))
                    .clickable(onClick = onMoreClick)
                    .testTag(MineTags.HistoryMore)
            )
        }

        // An empty list shows a placeholder whose link calls the same onMoreClick as the header
        // icon.
        if (dramas.isEmpty()) {
            MineHistoryEmptyState(
                scale = scale,
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .padding(horizontal = 15.dp.scaled(scale)),
                onMoreClick = onMoreClick
            )
        } else {
            // rememberScrollState keeps the strip's scroll position across recompositions while
            // this block stays composed.
            Row(
                modifier = Modifier
                    .padding(top = 20.dp.scaled(scale))
                    .horizontalScroll(rememberScrollState())
                    .testTag(MineTags.HistorySection),
                verticalAlignment = Alignment.Top
            ) {
                // Only the first ten dramas are shown. The first card gets 15dp start padding to
                // line up with the section title, and each later card gets 10dp as a gutter: index
                // 0 gives 15dp and index 1 gives 10dp before scaling.
                dramas.take(10).forEachIndexed { index, drama ->
                    Column(
                        modifier = Modifier
                            .padding(start = (if (index == 0) 15.dp else 10.dp).scaled(scale))
                            .width(100.dp.scaled(scale))
                            .clickable { onItemClick(drama) }
                    ) {
                        // The faint background shows while the cover loads, or when both cover
                        // sources are missing. For example, a blank coverImage with a null or
                        // empty coverImages2 gives a null model.
                        Box(
                            modifier = Modifier
                                .width(100.dp.scaled(scale))
                                .height(140.dp.scaled(scale))
                                .clip(RoundedCornerShape(10.dp.scaled(scale)))
                                .background(Color(0x12000000))
                        ) {
                            // Blank main cover falls back to the first alternate cover
                            CachedAsyncImage(
                                model = drama.coverImage
                                    ?.takeIf { it.isNotBlank() }
                                    ?: drama.coverImages2?.firstOrNull()?.url,
                                contentDescription = drama.title,
                                modifier = Modifier.fillMaxSize(),
                                contentScale = ContentScale.Crop
                            )
                        }
                        // A null title renders as an empty string, and long titles are cut to one
                        // line with an ellipsis so every card keeps the same height.
                        Text(
                            text = drama.title.orEmpty(),
                            modifier = Modifier.padding(top = 10.dp.scaled(scale)),
                            color = Color(0xFF262A2C),
                            fontSize = 14.sp.scaled(scale),
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                            lineHeight = 14.sp
                        )
                        // The progress label is computed from the drama's index and total fields.
                        Text(
                            text = buildMineHistoryProgress(drama),
                            modifier = Modifier.padding(top = 10.dp.scaled(scale)),
                            color = Color(0x99262A2C),
                            fontSize = 12.sp.scaled(scale),
                            lineHeight = 12.sp
                        )
                    }
                }
            }
        }
    }
}

/**
 * Centres an icon tile, two lines of text and a tappable link inside whatever space the caller's
 * modifier gives it.
 */
@Composable
private fun MineHistoryEmptyState(
    scale: Float,
    modifier: Modifier = Modifier,
    onMoreClick: () -> Unit = {}
) {
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The padding is inside the clipped, tinted 74dp tile, which leaves room for the 32dp icon
        // to sit centred within it.
        Box(
            modifier = Modifier
                .size(74.dp.scaled(scale))
                .clip(RoundedCornerShape(18.dp.scaled(scale)))
                .background(Color(0x1A15B5FF))
                .padding(18.dp.scaled(scale)),
            contentAlignment = Alignment.Center
        ) {
            Image(
                painter = painterResource(R.drawable.enjoydj_ic_episode_list),
                contentDescription = null,
                modifier = Modifier.size(32.dp.scaled(scale))
            )
        }
        Text(
            text = "暂无播放历史",
            modifier = Modifier.padding(top = 12.dp.scaled(scale)),
            color = Color(0xFF262A2C),
            fontSize = 14.sp.scaled(scale)
        )
        Text(
            text = "去首页看看你感兴趣的短剧，回来就能继续观看",
            modifier = Modifier.padding(top = 6.dp.scaled(scale)),
            color = Color(0x99262A2C),
            fontSize = 12.sp.scaled(scale)
        )
        // Only this text is clickable, not the whole placeholder.
        Text(
            text = "查看播放历史",
            modifier = Modifier
                .padding(top = 12.dp.scaled(scale))
                .clickable(onClick = onMoreClick),
            color = Color(0xFF15B5FF),
            fontSize = 13.sp.scaled(scale)
        )
    }
}

/**
 * Picks the first matching case from top to bottom. Values of zero or below count as unknown, so a
 * negative index is treated the same as zero.
 */
private fun buildMineHistoryProgress(drama: DJXDrama): String {
    return when {
        // Example: index 3 and total 20 give the "3/20" form.
        drama.index > 0 && drama.total > 0 -> "看过${drama.index}/${drama.total}集"
        // Example: index 3 with total 0 names only the episode watched.
        drama.index > 0 -> "看过第${drama.index}集"
        // Example: index 0 with total 20 shows only the episode count. When both are zero or less,
        // the else label is used.
        drama.total > 0 -> "共${drama.total}集"
        else -> "未观看"
    }
}

/**
 * Works like MineActionRow, with a taller row and a tool tag mapping. Taps report item.title to
 * onToolClick.
 */
@Composable
private fun MineToolRow(
    scale: Float,
    items: List<MineActionItem>,
    onToolClick: (String) -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .height(145.dp.scaled(scale))
            .padding(horizontal = 15.dp.scaled(scale)),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Any title not in the three listed cases is tagged ToolMinor, so tags depend on the exact
        // title strings in MineConstants.mineTools.
        items.forEach { item ->
            val tag = when (item.title) {
                "设置" -> MineTags.ToolSettings
                "下载管理" -> MineTags.ToolDownload
                "账户安全" -> MineTags.ToolSecurity
                else -> MineTags.ToolMinor
            }
            Column(
                modifier = Modifier
                    .weight(1f)
                    .clickable { onToolClick(item.title) }
                    .testTag(tag),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Image(
                    painter = painterResource(item.iconRes),
                    contentDescription = item.title,
                    modifier = Modifier.size(30.dp.scaled(scale))
                )
                Text(
                    text = item.title,
                    modifier = Modifier.padding(top = 10.dp.scaled(scale)),
                    color = Color(0xFF262A2C),
                    fontSize = 14.sp.scaled(scale),
                    lineHeight = 16.sp
                )
            }
        }
    }
}

/**
 * Centred single text built from MineConstants.RecordNumber, with the padding giving space between
 * it and the section above.
 */
@Composable
private fun MineRecordFooter(scale: Float) {
    Text(
        text = MineConstants.RecordNumber,
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 18.dp.scaled(scale), bottom = 10.dp.scaled(scale)),
        color = Color(0x80262A2C),
        fontSize = 12.sp.scaled(scale),
        textAlign = TextAlign.Center,
        lineHeight = 16.sp.scaled(scale)
    )
}

/**
 * The strip uses the same colour as the page behind it, so it reads as a gap between the white
 * sections rather than as a divider line.
 */
@Composable
private fun SectionGap(scale: Float) {
    Spacer(
        modifier = Modifier
            .fillMaxWidth()
            .height(10.dp.scaled(scale))
            .background(MineColors.PageBackground)
    )
}

/**
 * Colours are ARGB longs, with the top byte as alpha: 0xFF is opaque, and 0x99 or 0x66 are partly
 * transparent versions of the same tone.
 */
private object MineColors {
    val AvatarBorder = Color(0xFFD9EFFA)
    val PageBackground = Color(0xFFF6F6FA)
    val VipButtonText = Color(0xFFB6580A)
    val VipGradientStart = Color(0xFF1D1F2D)
    val VipGradientEnd = Color(0xFF383D55)
    val VipTitle = Color(0xFFF0C89E)
    val VipGold = Color(0xFFEBB17A)
    /**
     * VipSoftText and VipDivider reuse VipTitle's colour at reduced alpha, so changing one of them
     * alone breaks that match.
     */
    val VipSoftText = Color(0x99F0C89E)
    val VipDivider = Color(0x66F0C89E)
    val VipButtonStart = Color(0xFFFFE5CA)
    val VipButtonEnd = Color(0xFFF0C89E)
}

/**
 * The preview canvas is fixed at 390 by 844 dp with the page background colour.
 */
@Preview(
    name = "MineScreen - Phone",
    showBackground = true,
    backgroundColor = 0xFFf6f6fa,
    widthDp = 390,
    heightDp = 844
)
@Composable
private fun MineScreenPreview() {
    // MineScreen is called with all defaults, so every tap in the preview does nothing.
    EnjoydjappTheme(false, false) {
        MineScreen()
    }
}
