/*
 * Draws a static download-management screen: a top bar, a two-tab header, a
 * select-all/continue-all action row, a scrolling list of in-progress downloads and a fixed
 * free-space footer. The list content, counts, sizes and speeds are hard-coded, so the screen
 * holds no state of its own and only reports taps outward through its callbacks. DownloadingScreen
 * composes DownloadTabs and DownloadingRow, and both it and the rows use CircleSelection for their
 * round check markers.
 */
package com.quadador.enjoydj.ui.feature.mine.download

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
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
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quadador.enjoydj.R
import com.quadador.enjoydj.ui.common.SimpleTopBar
import com.quadador.enjoydj.ui.theme.EnjoydjappTheme

/**
 * Eight identical entries, each with progress 0.28f, so every row shows the same title, episode
 * and a bar filled to 28%.
 */
private val downloadingItems: List<DownloadingItemUi> = List(8) {
    DownloadingItemUi("许你一场悲欢", "/第1集", 0.28f)
}

/**
 * Every callback defaults to a no-op, which lets the preview call it with no arguments;
 * onItemActionClick receives the row's position in downloadingItems, from 0 to 7.
 */
@Composable
fun DownloadingScreen(
    onBackClick: () -> Unit = {},
    onDownloadedTabClick: () -> Unit = {},
    onContinueAllClick: () -> Unit = {},
    onItemActionClick: (Int) -> Unit = {}
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
            .testTag(DownloadingTags.Screen)
    ) {
        SimpleTopBar(title = "下载管理", onBackClick = onBackClick)
        DownloadTabs(onDownloadedTabClick = onDownloadedTabClick)
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 15.dp, vertical = 15.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Always drawn unselected here, since no selection state exists for the select-all
            // marker.
            CircleSelection(selected = false)
            Text(text = "全选", modifier = Modifier.padding(start = 12.dp), color = Color(0xFF9BA4BE), fontSize = 12.sp)
            // A weighted empty Box takes all leftover width, pushing the two action texts to the
            // right edge.
            Box(modifier = Modifier.weight(1f))
            Text(text = "删除", color = Color(0xFFFD2C22), fontSize = 12.sp)
            Text(
                text = "全部继续",
                modifier = Modifier
                    .padding(start = 20.dp)
                    .clickable(onClick = onContinueAllClick)
                    .testTag(DownloadingTags.ContinueAll),
                color = Color(0xFF15B5FF),
                fontSize = 12.sp
            )
        }
        // The weight makes the list take whatever height the top bar, tabs, action row and footer
        // leave, so the 60dp footer stays pinned at the bottom while only the list scrolls.
        LazyColumn(modifier = Modifier.weight(1f)) {
            // The index is captured in each row's lambda so the caller can tell which entry's
            // button was tapped.
            itemsIndexed(downloadingItems) { index, item ->
                DownloadingRow(
                    item = item,
                    highlighted = false,
                    onActionClick = { onItemActionClick(index) }
                )
            }
        }
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(60.dp)
                .background(Color.White),
            contentAlignment = Alignment.Center
        ) {
            Text(text = "剩余165.87GB可用", color = Color.Black, fontSize = 12.sp)
        }
    }
}

/**
 * Only the second tab is clickable; the first is drawn as the current tab with a visible blue
 * indicator bar.
 */
@Composable
private fun DownloadTabs(onDownloadedTabClick: () -> Unit) {
    Column {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 8.dp, bottom = 12.dp),
            horizontalArrangement = Arrangement.SpaceEvenly
        ) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Text(text = "正在下载", color = Color.Black, fontSize = 14.sp)
                Text(text = "（52）", color = Color(0xFF9BA4BE), fontSize = 12.sp)
                Box(
                    modifier = Modifier
                        .padding(top = 8.dp)
                        .width(20.dp)
                        .height(3.dp)
                        .background(Color(0xFF15B5FF))
                )
            }
            Column(
                modifier = Modifier
                    .clickable(onClick = onDownloadedTabClick)
                    .testTag(DownloadingTags.TabDownloaded),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(text = "已下载", color = Color.Black, fontSize = 14.sp)
                // Its indicator is transparent, and the larger top padding takes the place of the
                // count line the other tab has, keeping both columns of similar height.
                Box(
                    modifier = Modifier
                        .padding(top = 23.dp)
                        .width(20.dp)
                        .height(3.dp)
                        .background(Color.Transparent)
                )
            }
        }
        // A 1dp light-grey divider under the tabs.
        Box(modifier = Modifier.fillMaxWidth().height(1.dp).background(Color(0xFFF0F0F0)))
    }
}

/**
 * Internal rather than private, so code elsewhere in this module can reuse the row; highlighted
 * switches both the selection marker and the action glyph together.
 */
@Composable
internal fun DownloadingRow(
    item: DownloadingItemUi,
    modifier: Modifier = Modifier,
    highlighted: Boolean,
    onActionClick: () -> Unit
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 15.dp, vertical = 18.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        CircleSelection(selected = highlighted)
        // The cover image is the same drawable for every row; the title doubles as its content
        // description for accessibility.
        Image(
            painter = painterResource(id = R.drawable.enjoydj_square_top2),
            contentDescription = item.title,
            modifier = Modifier
                .padding(start = 14.dp)
                .width(36.dp)
                .height(46.dp)
                .clip(RoundedCornerShape(5.dp)),
            contentScale = ContentScale.Crop
        )
        Column(modifier = Modifier.weight(1f).padding(start = 10.dp)) {
            Row(verticalAlignment = Alignment.Bottom) {
                Text(text = item.title, color = Color(0xFF262A2C), fontSize = 16.sp)
                Text(
                    text = item.episode,
                    modifier = Modifier.padding(start = 8.dp),
                    color = Color(0x99262A2C),
                    fontSize = 12.sp
                )
            }
            // The grey track spans the full width; the inner Box fills item.progress of it, e.g.
            // 0.28 on a 200dp track gives a 56dp blue bar.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 12.dp)
                    .height(4.dp)
                    .clip(RoundedCornerShape(2.dp))
                    .background(Color(0xFFF0F0F0))
            ) {
                // Clipped separately so the filled bar gets rounded ends too, not just the track.
                Box(
                    modifier = Modifier
                        .fillMaxWidth(item.progress)
                        .height(4.dp)
                        .clip(RoundedCornerShape(2.dp))
                        .background(
                            Brush.horizontalGradient(
                                listOf(Color(0xFF156BFF), Color(0xFF15B5FF))
                            )
                        )
                )
            }
            Row(modifier = Modifier.fillMaxWidth().padding(top = 6.dp)) {
                // Size and speed figures are fixed text and do not come from item.
                Text(text = "1.5MB/56.4MB", color = Color(0xFF9BA4BE), fontSize = 12.sp)
                Box(modifier = Modifier.weight(1f))
                Text(text = "928KB/s", color = Color(0xFF9BA4BE), fontSize = 12.sp)
            }
        }
        // Clip comes before background and clickable, so both the tinted fill and the press ripple
        // are drawn as a 32dp circle.
        Box(
            modifier = Modifier
                .padding(start = 10.dp)
                .size(32.dp)
                .clip(CircleShape)
                .background(Color(0xFFE9F7FF))
                .clickable(onClick = onActionClick),
            contentAlignment = Alignment.Center
        ) {
            // Shows a download arrow when highlighted and pause bars otherwise.
            Text(
                text = if (highlighted) "↓" else "❚❚",
                color = Color(0xFF15B5FF),
                fontSize = 14.sp
            )
        }
    }
}

/**
 * A 16dp circle filled blue with a white check when selected, and plain white with no mark when
 * not.
 */
@Composable
private fun CircleSelection(selected: Boolean) {
    Box(
        modifier = Modifier
            .size(16.dp)
            .clip(CircleShape)
            .background(if (selected) Color(0xFF15B5FF) else Color.White),
        contentAlignment = Alignment.Center
    ) {
        if (selected) {
            Text(text = "✓", color = Color.White, fontSize = 10.sp)
        }
    }
}

/**
 * Preview only; renders the screen with its default no-op callbacks.
 */
@Preview(showBackground = true)
@Composable
private fun DownloadingScreenPreview() {
    EnjoydjappTheme(false, false) {
        DownloadingScreen()
    }
}
