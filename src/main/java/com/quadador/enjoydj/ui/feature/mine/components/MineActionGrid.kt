/*
 * Draws a white, full-width row of icon-and-label actions, spaced evenly and built from a fixed
 * private list. Each entry becomes a clickable column carrying its own test tag. A tap passes the
 * entry's label string to onActionClick, not its tag. The same label is also the image's content
 * description and the visible text. Changing a label therefore changes what click handlers receive
 * and what accessibility services read.
 */
package com.quadador.enjoydj.ui.feature.mine.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quadador.enjoydj.R

/**
 * List order is the left-to-right display order, and each label is the value that click handlers
 * match on.
 */
private val actionItems = listOf(
    MineActionItem(R.drawable.enjoydj_ic_mine_watchlist, "我的追剧", "mine_action_watchlist"),
    MineActionItem(R.drawable.enjoydj_ic_mine_comment, "我的评论", "mine_action_comment"),
    MineActionItem(R.drawable.enjoydj_ic_mine_like, "我的点赞", "mine_action_like"),
    MineActionItem(R.drawable.enjoydj_ic_mine_message, "互动消息", "mine_action_message"),
)

@Composable
fun MineActionGrid(
    modifier: Modifier = Modifier,
    onActionClick: (String) -> Unit = {},
) {
    // The caller's modifier comes first, so its settings apply before this fill, background and
    // padding.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(Color.White)
            .padding(vertical = 20.dp),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.Top,
    ) {
        // Clickable and testTag sit on the whole column, so the icon and the text share one tap
        // target.
        actionItems.forEach { item ->
            Column(
                modifier = Modifier
                    .clickable { onActionClick(item.label) }
                    .testTag(item.testTag),
                verticalArrangement = Arrangement.spacedBy(10.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Image(
                    painter = painterResource(item.iconRes),
                    contentDescription = item.label,
                    modifier = Modifier.size(30.dp),
                )
                Text(
                    text = item.label,
                    color = Color.Black,
                    fontSize = 14.sp,
                    lineHeight = 16.sp,
                )
            }
        }
    }
}
