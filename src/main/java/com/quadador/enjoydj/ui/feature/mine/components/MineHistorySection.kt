/*
 * Draws the play-history block of the mine page. It shows a header row with a title and a tappable
 * more icon. Below that it shows either a fixed-height empty placeholder or a horizontally
 * scrolling row of cards. MineHistorySection picks between the two from items.isEmpty() and passes
 * each item to MineHistoryCard. The caller owns the list and both callbacks, and item taps are
 * reported by list position. Test tags from MineTags mark the section and the more icon.
 */
package com.quadador.enjoydj.ui.feature.mine.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quadador.enjoydj.R
import com.quadador.enjoydj.ui.common.HistoryItemUiModel
import com.quadador.enjoydj.ui.feature.mine.MineTags

/**
 * 我的页播放历史模块。
 */
@Composable
fun MineHistorySection(
    items: List<HistoryItemUiModel>,
    modifier: Modifier = Modifier,
    onMoreClick: () -> Unit = {},
    onItemClick: (Int) -> Unit = {},
) {
    // The caller's modifier comes first in the chain, so its settings are applied before the full
    // width, top padding and test tag added here.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(top = 10.dp)
            .testTag(MineTags.HistorySection),
    ) {
        // SpaceBetween pushes the title to the start and the icon to the end of the 15dp-padded
        // row.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 15.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = "播放历史",
                color = Color.Black,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
                lineHeight = 16.sp,
            )
            // Only the 18dp icon is clickable, not the whole header, so onMoreClick fires only on
            // taps inside that small area.
            Image(
                painter = painterResource(R.drawable.enjoydj_ic_more),
                contentDescription = "查看更多",
                modifier = Modifier
                    .size(18.dp)
                    .clickable(onClick = onMoreClick)
                    .testTag(MineTags.HistoryMore),
            )
        }
        // An empty list gets a placeholder instead of an empty LazyRow, so the section keeps a
        // visible body under the header.
        if (items.isEmpty()) {
            MineHistorySectionEmptyState(
                modifier = Modifier
                    .padding(top = 20.dp)
                    .padding(horizontal = 15.dp),
            )
        } else {
            // The horizontal padding is set through contentPadding rather than the modifier. This
            // lets cards scroll to the screen edges while the first and last cards still rest 15dp
            // in.
            LazyRow(
                modifier = Modifier.padding(top = 20.dp),
                contentPadding = PaddingValues(horizontal = 15.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // Cards are keyed by position only, and onItemClick gets the index into items. The
                // caller must look it up in the same list it passed in. With three items, tapping
                // the middle card calls onItemClick(1).
                items(items.size) { index ->
                    MineHistoryCard(
                        model = items[index],
                        modifier = Modifier.clickable { onItemClick(index) },
                    )
                }
            }
        }
    }
}

@Composable
private fun MineHistorySectionEmptyState(
    modifier: Modifier = Modifier,
) {
    // The fixed 160dp height with centred content keeps the placeholder the same size whatever its
    // texts measure.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .height(160.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Image(
            painter = painterResource(R.drawable.enjoydj_ic_episode_list),
            contentDescription = null,
            modifier = Modifier.size(42.dp),
        )
        Spacer(modifier = Modifier.height(10.dp))
        Text(
            text = "暂无播放历史",
            color = Color(0xFF262A2C),
            fontSize = 14.sp,
            lineHeight = 14.sp,
        )
        // Alpha 0x99 is 153/255, about 0.6, the same opacity the card's progress text gets through
        // copy(alpha = 0.6f).
        Text(
            text = "去首页看看你感兴趣的短剧，回来就能继续观看",
            modifier = Modifier.padding(top = 6.dp),
            color = Color(0x99262A2C),
            fontSize = 12.sp,
            lineHeight = 12.sp,
        )
    }
}

@Composable
private fun MineHistoryCard(
    model: HistoryItemUiModel,
    modifier: Modifier = Modifier,
) {
    // The card is as wide as its 100dp cover, so the title is cut off at the cover's width.
    Column(
        modifier = modifier.width(100.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        // Crop scales the image to fill the 100 by 140 frame and cuts off any overflow before the
        // corners are clipped.
        Image(
            painter = painterResource(model.imageRes),
            contentDescription = model.title,
            modifier = Modifier
                .width(100.dp)
                .height(140.dp)
                .clip(RoundedCornerShape(10.dp)),
            contentScale = ContentScale.Crop,
        )
        // The title is limited to one ellipsized line, so a long title cannot push the progress
        // text down.
        Text(
            text = model.title,
            color = Color(0xFF262A2C),
            fontSize = 14.sp,
            lineHeight = 14.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
        Text(
            text = model.progress,
            color = Color(0xFF262A2C).copy(alpha = 0.6f),
            fontSize = 12.sp,
            lineHeight = 12.sp,
        )
    }
}
