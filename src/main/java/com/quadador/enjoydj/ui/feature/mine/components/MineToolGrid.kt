/*
 * Renders a fixed row of tool shortcuts on a white background, each an icon above its label,
 * spread evenly across the full width. The entries, and their order, come from the private
 * toolItems list. Tapping an entry passes its label to onToolClick, which does nothing by default.
 * Each entry also carries a test tag so UI tests can find it.
 */
package com.quadador.enjoydj.ui.feature.mine.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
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
 * The order here is the left-to-right order on screen. Each item adds a column, and the row does
 * not scroll, so more items share the same width.
 */
private val toolItems = listOf(
    MineToolItem(R.drawable.enjoydj_ic_mine_download, "下载管理", "mine_tool_download"),
    MineToolItem(R.drawable.enjoydj_ic_mine_settings, "设置", "mine_tool_settings"),
    MineToolItem(R.drawable.enjoydj_ic_mine_security, "账户安全", "mine_tool_security"),
    MineToolItem(R.drawable.enjoydj_ic_mine_minor, "未成年模式", "mine_tool_minor"),
)

@Composable
fun MineToolGrid(
    modifier: Modifier = Modifier,
    onToolClick: (String) -> Unit = {},
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(Color.White)
            .padding(horizontal = 0.dp, vertical = 25.dp),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.Top,
    ) {
        toolItems.forEach { item ->
            Column(
                modifier = Modifier
                    .clickable { onToolClick(item.label) }
                    .testTag(item.testTag),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // The label also serves as the icon's accessibility description.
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
