/*
 * Draws a full-width horizontal row of rounded, tappable tabs, one per entry in tabs, and
 * highlights the entry at selectedIndex. The bar holds no selection state of its own: it reports
 * the tapped index through onTabClick, and the caller must pass the new selectedIndex back in.
 */
package com.quadador.enjoydj.ui.feature.rank.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quadador.enjoydj.ui.common.DramaColors

private val SelectedBg = Color(0x2615B5FF)
private val UnselectedBg = Color(0x26FFFFFF)
private val UnselectedText = Color(0x59FFFFFF)

@Composable
fun RankTabBar(
    tabs: List<String>,
    selectedIndex: Int,
    modifier: Modifier = Modifier,
    onTabClick: (Int) -> Unit = {},
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // Test tags depend on position, not title: the first three positions get fixed names, and
        // later ones use the index, so index 4 becomes "rank_tab_4".
        tabs.forEachIndexed { index, title ->
            val testTag = when (index) {
                0 -> "rank_tab_new_drama"
                1 -> "rank_tab_hot"
                2 -> "rank_tab_hot_search"
                else -> "rank_tab_$index"
            }
            // An out-of-range selectedIndex, such as -1, leaves every tab drawn as unselected.
            val isSelected = index == selectedIndex
            // Clip comes before background and clickable, so the fill and the touch ripple stay
            // inside the rounded corners. Padding comes last, so the padded area is still
            // tappable.
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(16.dp))
                    .background(if (isSelected) SelectedBg else UnselectedBg)
                    .clickable { onTabClick(index) }
                    .testTag(testTag)
                    .padding(horizontal = 35.dp, vertical = 5.dp),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = title,
                    fontSize = 16.sp,
                    color = if (isSelected) DramaColors.TabBlue else UnselectedText,
                )
            }
        }
    }
}
