/*
 * Stateless Compose building blocks for the drama screens: gradient buttons, tags, chips, poster
 * cards and grids, actor chips, bottom navigation, a search bar, top tabs and action-rail buttons.
 * None of them remember anything, so the selected chip, tab index or current destination must be
 * passed in by the caller, and each tap is reported back through a callback. Colors come from
 * DramaColors and images from drawable resources. A `dark` flag switches text and background
 * colors for dark screens. PosterGridSection builds its rows out of PosterCard.
 */
package com.quadador.enjoydj.ui.common

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quadador.enjoydj.R

@Composable
fun DramaGradientButton(
    text: String,
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {},
) {
    // The caller's modifier comes first, so any size it sets applies outside the clip. Clip runs
    // before background and clickable, which keeps both the gradient and the ripple inside the
    // 16dp rounded shape.
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(16.dp))
            .background(
                Brush.verticalGradient(
                    listOf(DramaColors.AccentStart, DramaColors.AccentPurple),
                ),
            )
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        // The padding sits on the Text inside the clickable Box, so the padded area around the
        // label is also tappable.
        Text(
            text = text,
            modifier = Modifier.padding(horizontal = 20.dp, vertical = 10.dp),
            color = Color.White,
            fontSize = 14.sp,
            fontWeight = FontWeight.Normal,
        )
    }
}

@Composable
fun DramaTag(text: String, modifier: Modifier = Modifier) {
    // The fill is white at alpha 0x26 (about 15%), so the page color shows through. Padding comes
    // after background, so the tint also covers the padding.
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(2.dp))
            .background(Color(0x26FFFFFF))
            .padding(horizontal = 7.dp, vertical = 5.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        // Setting lineHeight equal to fontSize keeps the tag tight: 12sp of text plus 5dp above
        // and below.
        Text(text = text, color = Color.White, fontSize = 12.sp, lineHeight = 12.sp)
    }
}

@Composable
fun DramaChip(
    text: String,
    selected: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {},
) {
    // Clickable comes before padding, so the whole pill, padding included, responds to taps.
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(14.dp))
            .background(if (selected) DramaColors.LightChipSelected else DramaColors.LightChip)
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 4.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        // The `selected` flag changes both the background and the text color, so the caller only
        // toggles one boolean.
        Text(
            text = text,
            color = if (selected) DramaColors.TabBlue else Color(0xFF55879E),
            fontSize = 14.sp,
        )
    }
}

@Composable
fun PosterCard(
    poster: PosterUiModel,
    modifier: Modifier = Modifier,
    dark: Boolean = false,
    onClick: () -> Unit = {},
) {
    // The width is fixed at 120dp. A grid row of three cards with 11dp gaps therefore needs 3·120
    // + 2·11 = 382dp of width.
    Column(
        modifier = modifier
            .width(120.dp)
            .clickable(onClick = onClick),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Box(contentAlignment = Alignment.TopStart) {
            // At 120dp wide, a 5:7 aspect ratio gives a 168dp-tall image. Crop fills that box
            // whatever the source proportions are.
            Image(
                painter = painterResource(poster.imageRes),
                contentDescription = poster.title,
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(5f / 7f)
                    .clip(RoundedCornerShape(10.dp)),
                contentScale = ContentScale.Crop,
            )
            // Hot gets the pink gradient and "爆剧". Every other badge except None gets the
            // accent-to-green gradient and "新剧".
            if (poster.badge != PosterBadge.None) {
                val badgeBrush = if (poster.badge == PosterBadge.Hot) {
                    Brush.horizontalGradient(listOf(DramaColors.BadgePinkStart, DramaColors.BadgePinkEnd))
                } else {
                    Brush.horizontalGradient(listOf(DramaColors.AccentStart, DramaColors.BadgeGreenEnd))
                }
                // Only the bottom-start corner is rounded, so the badge reads as a tab hanging
                // from the image's top-end corner.
                Box(
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .clip(RoundedCornerShape(bottomStart = 10.dp))
                        .background(badgeBrush)
                        .padding(horizontal = 8.dp, vertical = 3.dp),
                ) {
                    // The text color is picked by its own check against New, separate from the
                    // label check against Hot: dark text appears only for New, and white text for
                    // every other badge.
                    Text(
                        text = if (poster.badge == PosterBadge.Hot) "爆剧" else "新剧",
                        color = if (poster.badge == PosterBadge.New) Color(0xFF0A1B4A) else Color.White,
                        fontSize = 12.sp,
                    )
                }
            }
            // `footer` is optional. When it is null nothing is drawn; otherwise it overlays the
            // image's bottom-end corner.
            poster.footer?.let {
                Text(
                    text = it,
                    modifier = Modifier
                        .align(Alignment.BottomEnd)
                        .padding(8.dp),
                    color = Color.White,
                    fontSize = 12.sp,
                )
            }
        }
        // Limiting the title and subtitle to one line with an ellipsis keeps every card the same
        // height, so cards in a row stay aligned.
        Text(
            text = poster.title,
            color = if (dark) Color.White else DramaColors.LightBody,
            fontSize = 14.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
        Text(
            text = poster.subtitle,
            color = if (dark) Color(0x99FFFFFF) else Color(0x99262A2C),
            fontSize = 12.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
    }
}

@Composable
fun PosterGridSection(
    posters: List<PosterUiModel>,
    modifier: Modifier = Modifier,
    dark: Boolean = false,
    onPosterClick: (PosterUiModel) -> Unit = {},
) {
    Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(22.dp)) {
        // `chunked(3)` splits the list into rows of at most three. For example, 7 posters give
        // rows of 3, 3 and 1, and the last row is left-aligned. An empty list produces an empty
        // Column.
        posters.chunked(3).forEach { row ->
            Row(horizontalArrangement = Arrangement.spacedBy(11.dp), verticalAlignment = Alignment.Top) {
                // Each card's onClick lambda captures its own poster, so onPosterClick receives
                // the item that was tapped.
                row.forEach { poster ->
                    PosterCard(poster = poster, dark = dark, onClick = { onPosterClick(poster) })
                }
            }
        }
    }
}

@Composable
fun ActorChip(name: String, avatarRes: Int, modifier: Modifier = Modifier) {
    // The start padding is only 3dp against 8dp at the end, so the round avatar sits close to the
    // left edge of the pill.
    Row(
        modifier = modifier
            .clip(RoundedCornerShape(5.dp))
            .background(Color(0x26FFFFFF))
            .padding(start = 3.dp, top = 3.dp, end = 8.dp, bottom = 3.dp),
        horizontalArrangement = Arrangement.spacedBy(5.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Image(
            painter = painterResource(avatarRes),
            contentDescription = name,
            modifier = Modifier
                .size(24.dp)
                .clip(CircleShape),
            contentScale = ContentScale.Crop,
        )
        Text(text = name, color = Color.White, fontSize = 12.sp)
    }
}

@Composable
fun BottomNavBar(
    current: AppDestination,
    dark: Boolean,
    modifier: Modifier = Modifier,
    onDestinationClick: (AppDestination) -> Unit = {},
) {
    // Each Triple holds a destination, its icon and its label. The active or inactive drawable is
    // chosen by comparing against `current`. The list order sets the left-to-right order of the
    // tabs.
    val items = listOf(
        Triple(AppDestination.Discover, if (current == AppDestination.Discover) R.drawable.enjoydj_ic_nav_discover_active else R.drawable.enjoydj_ic_nav_discover_inactive, "发现"),
        Triple(AppDestination.Plaza, if (current == AppDestination.Plaza) R.drawable.enjoydj_ic_nav_square_active else R.drawable.enjoydj_ic_nav_square_inactive, "短剧广场"),
        Triple(AppDestination.Rank, if (current == AppDestination.Rank) R.drawable.enjoydj_ic_nav_rank_active_p else R.drawable.enjoydj_ic_nav_rank_inactive, "排行榜"),
        Triple(AppDestination.Watchlist, if (current == AppDestination.Watchlist) R.drawable.enjoydj_ic_nav_watchlist_active else R.drawable.enjoydj_ic_nav_watchlist_inactive, "追剧"),
        Triple(AppDestination.Mine, if (current == AppDestination.Mine) R.drawable.enjoydj_ic_nav_mine_active_p else R.drawable.enjoydj_ic_nav_mine_inactive, "我的"),
    )
    // The border is added only in light mode. It precedes background in the chain, so it draws
    // over the white fill. The 26dp bottom padding is larger than the 10dp top padding.
    Row(
        modifier = modifier
            .then(if (dark) Modifier else Modifier.border(1.dp, DramaColors.LightDivider))
            .background(if (dark) DramaColors.DarkBackground else Color.White)
            .padding(top = 10.dp, bottom = 26.dp),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.Top,
    ) {
        items.forEach { (destination, iconRes, label) ->
            val color = when {
                destination == current -> DramaColors.TabBlue
                dark -> Color(0xFF9BA4BE)
                else -> DramaColors.LightBody
            }
            // Each item is its own clickable Column, and SpaceEvenly spreads the five items across
            // the bar's width.
            Column(
                modifier = Modifier.clickable { onDestinationClick(destination) },
                verticalArrangement = Arrangement.spacedBy(2.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Image(
                    painter = painterResource(iconRes),
                    contentDescription = label,
                    modifier = Modifier.size(24.dp),
                )
                Text(text = label, color = color, fontSize = 12.sp)
            }
        }
    }
}

@Composable
fun SearchBar(modifier: Modifier = Modifier, onClick: () -> Unit = {}) {
    // There is no text field here. The hint text is static and the whole bar only reports a tap
    // through onClick.
    Row(
        modifier = modifier
            .clip(RoundedCornerShape(21.dp))
            .background(Color(0x33FFFFFF))
            .clickable(onClick = onClick)
            .padding(horizontal = 18.dp, vertical = 11.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Image(painter = painterResource(R.drawable.enjoydj_ic_search), contentDescription = "搜索", modifier = Modifier.size(16.dp))
        Text(text = "输入剧名/演员名称搜索好剧", color = Color(0xFF55879E), fontSize = 14.sp)
    }
}

@Composable
fun LightTopTabs(
    tabs: List<String>,
    selectedIndex: Int,
    modifier: Modifier = Modifier,
    onTabClick: (Int) -> Unit = {},
) {
    Row(modifier = modifier, horizontalArrangement = Arrangement.spacedBy(24.dp), verticalAlignment = Alignment.Top) {
        tabs.forEachIndexed { index, tab ->
            Column(
                modifier = Modifier.clickable { onTabClick(index) },
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The selected tab is shown by a larger size (16sp against 14sp) and a medium
                // weight. If selectedIndex matches no tab, no tab is highlighted.
                Text(
                    text = tab,
                    color = DramaColors.LightBody,
                    fontSize = if (index == selectedIndex) 16.sp else 14.sp,
                    fontWeight = if (index == selectedIndex) FontWeight.Medium else FontWeight.Normal,
                )
                Spacer(Modifier.height(6.dp))
                // The 56x4dp indicator box is always laid out and is just transparent when its tab
                // is not selected. This keeps every tab the same height, so nothing shifts when
                // the selection changes.
                Box(
                    modifier = Modifier
                        .width(56.dp)
                        .height(4.dp)
                        .clip(RoundedCornerShape(2.dp))
                        .background(
                            if (index == selectedIndex) Brush.horizontalGradient(listOf(Color.Transparent, DramaColors.TabBlue))
                            else Brush.horizontalGradient(listOf(Color.Transparent, Color.Transparent)),
                        ),
                )
            }
        }
    }
}

@Composable
fun ActionRailButton(
    iconRes: Int,
    label: String,
    count: String,
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {},
) {
    Column(
        modifier = modifier.clickable(onClick = onClick),
        verticalArrangement = Arrangement.spacedBy(6.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // When `label` is empty, `count` serves as the content description, so an icon-only button
        // still gets one.
        Image(
            painter = painterResource(iconRes),
            contentDescription = label.ifEmpty { count },
            modifier = Modifier.size(30.dp),
        )
        // Empty label or count strings skip their Text entirely, so the button can show just an
        // icon, an icon with a count, or both lines.
        if (label.isNotEmpty()) {
            Text(label, color = Color.White, fontSize = 14.sp)
        }
        if (count.isNotEmpty()) {
            Text(count, color = Color.White, fontSize = 14.sp)
        }
    }
}
