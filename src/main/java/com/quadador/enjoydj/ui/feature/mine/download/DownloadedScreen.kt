/*
 * Draws a static download-management page that shows the downloaded tab, with a fixed list of
 * eight placeholder titles. Only two actions reach the caller: tapping the other tab calls
 * onDownloadingTabClick, and tapping a row calls onContinueWatchClick with that row's index. The
 * counts, storage figure and select-all and delete labels are literals, with no state behind them.
 * Tags from DownloadedTags mark the screen, the current tab and each row so tests can find them.
 */
package com.quadador.enjoydj.ui.feature.mine.download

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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quadador.enjoydj.ui.common.SimpleTopBar
import com.quadador.enjoydj.ui.theme.EnjoydjappTheme

// Fixed placeholder list of downloaded titles.
private val downloadedItems = List(8) { "许你一场悲欢" }

/**
 * 已下载列表页：顶部页签、全选/删除操作栏、列表与底部剩余空间提示。
 */
@Composable
fun DownloadedScreen(
    onBackClick: () -> Unit = {},
    onDownloadingTabClick: () -> Unit = {},
    onContinueWatchClick: (index: Int) -> Unit = {},
) {
    // Only the LazyColumn below takes a weight. The top bar, tabs, action row and footer keep
    // their natural heights, and the list gets whatever height is left.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
            .testTag(DownloadedTags.Screen),
    ) {
        SimpleTopBar(
            title = "下载管理",
            onBackClick = onBackClick,
        )

        Column {
            // SpaceEvenly puts equal gaps before, between and after the two tab columns.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 8.dp, bottom = 12.dp),
                horizontalArrangement = Arrangement.SpaceEvenly,
            ) {
                // Only this tab is clickable, because the downloaded tab is the one already shown.
                Column(
                    modifier = Modifier.clickable(onClick = onDownloadingTabClick),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text(text = "正在下载", color = Color(0xFF000000), fontSize = 14.sp)
                    // This count is a fixed string and is not taken from any list.
                    Text(text = "（52）", color = Color(0xFF9BA4BE), fontSize = 12.sp)
                    // This transparent bar fills the same 20x3dp indicator slot as the blue bar on
                    // the current tab, so both tab columns end the same way.
                    Box(
                        modifier = Modifier
                            .padding(top = 8.dp)
                            .width(20.dp)
                            .height(3.dp)
                            .background(Color.Transparent),
                    )
                }

                Column(
                    modifier = Modifier.testTag(DownloadedTags.TabDownloaded),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text(text = "已下载", color = Color(0xFF000000), fontSize = 14.sp)
                    // The 23dp top padding takes the place of the count line that the other tab
                    // has, so the two indicator bars sit at about the same height.
                    Box(
                        modifier = Modifier
                            .padding(top = 23.dp)
                            .width(20.dp)
                            .height(3.dp)
                            .background(Color(0xFF15B5FF)),
                    )
                }
            }

            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(1.dp)
                    .background(Color(0xFFF0F0F0)),
            )
        }

        // Neither label in this row has a click handler, so select-all and delete do nothing here.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 15.dp, vertical = 15.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // This 16dp white circle has no checked state, and nothing here changes it.
            Box(
                modifier = Modifier
                    .size(16.dp)
                    .clip(CircleShape)
                    .background(Color.White),
            )
            Text(
                text = "全选",
                color = Color(0xFF9BA4BE),
                fontSize = 12.sp,
                modifier = Modifier.padding(start = 12.dp),
            )
            // This weighted empty box takes up the spare width, which pushes the delete label to
            // the right edge.
            Box(modifier = Modifier.weight(1f))
            Text(text = "删除", color = Color(0xFFFD2C22), fontSize = 12.sp)
        }

        // Without weight(1f), the list could take all the height left in the column and push the
        // footer off the screen.
        LazyColumn(
            modifier = Modifier.weight(1f),
        ) {
            // The index is the row's position in downloadedItems, so tapping the third row reports
            // 2. All eight titles are identical, so the index is the only thing that tells the
            // rows apart.
            itemsIndexed(downloadedItems) { index, name ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 15.dp, vertical = 15.dp)
                        .clickable {
                            // Padding comes before clickable in the modifier chain, so the 15dp
                            // padding around each row is outside the tap target.
                            onContinueWatchClick(index)
                        }
                        .testTag(DownloadedTags.item(index)),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // This grey rounded 100x75dp box stands where a thumbnail would go.
                    Box(
                        modifier = Modifier
                            .width(100.dp)
                            .height(75.dp)
                            .clip(RoundedCornerShape(4.dp))
                            .background(Color(0xFFD9D9D9)),
                    )
                    // weight(1f) gives the title the width between the thumbnail and the circle,
                    // so a long name wraps instead of pushing the circle off the row.
                    Text(
                        text = name,
                        color = Color(0xFF000000),
                        fontSize = 14.sp,
                        modifier = Modifier
                            .weight(1f)
                            .padding(horizontal = 15.dp),
                    )
                    Box(
                        modifier = Modifier
                            .size(16.dp)
                            .clip(CircleShape)
                            .background(Color.White),
                    )
                }
            }
        }

        // The footer's storage text is a literal and is not measured from the device.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(60.dp)
                .background(Color.White),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = "剩余165.87GB可用",
                color = Color(0xFF000000),
                fontSize = 12.sp,
            )
        }
    }
}

/**
 * The preview uses the default no-op callbacks inside the app theme.
 */
@Composable
@Preview(showBackground = true)
private fun DownloadedScreenPreview() {
    EnjoydjappTheme {
        DownloadedScreen()
    }
}
