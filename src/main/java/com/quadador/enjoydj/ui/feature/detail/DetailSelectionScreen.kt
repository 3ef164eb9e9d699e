/*
 * Shows an episode picker under a detail header: three range labels and, below them, a six-column
 * grid of numbered cells for the chosen range. DetailSelectionScreen keeps the chosen range index
 * and the tapped episode as remembered state. The range index picks an IntRange from
 * SelectionRanges, and EpisodeGridExact splits it into rows and draws the cells. Taps on labels or
 * cells write that state back, which triggers recomposition, and cell taps are also passed to
 * onEpisodeClick. Every size goes through scaled(scale).
 */
package com.quadador.enjoydj.ui.feature.detail

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.quadador.enjoydj.R
import com.quadador.enjoydj.ui.common.rememberPhoneScale
import com.quadador.enjoydj.ui.common.scaled
import com.quadador.enjoydj.ui.theme.EnjoydjappTheme

/**
 * Tapping the intro tab calls onBackClick, the same as the back button, while the action and
 * selection-tab callbacks do nothing.
 */
@Composable
fun DetailSelectionScreen(
    onBackClick: () -> Unit = {},
    onEpisodeClick: (Int) -> Unit = {}
) {
    // Values 0, 1 and 2 match the three range labels below and pick the episodes the grid shows.
    val selectedRange = remember { mutableIntStateOf(0) }
    // No episode is numbered 0, so the grid opens with no highlighted cell.
    val selectedEpisode = remember { mutableIntStateOf(0) }
    // The single scale is passed to every child, so paddings, cell sizes and font sizes all grow
    // or shrink in the same proportion.
    val scale = rememberPhoneScale()

    // The column scrolls, so the header and the grid stay reachable when the scaled content is
    // taller than the screen.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black)
            .verticalScroll(rememberScrollState())
            .navigationBarsPadding()
            .testTag(DetailSelectionTags.Screen)
    ) {
        // The play-actions rows are placed with fixed top offsets of 496dp and 541dp, scaled for
        // the phone. These offsets and bodyHeight have to change together.
        DetailTopArea(
            scale = scale,
            heroRes = R.drawable.enjoydj_selection_bg,
            coverRes = R.drawable.enjoydj_selection_cover,
            actionText = "已追",
            actionBrush = null,
            actionBackground = Color(0x26FFFFFF),
            introSelected = false,
            bodyHeight = 607.dp,
            onBackClick = onBackClick,
            onActionClick = {},
            onIntroClick = onBackClick,
            onSelectionClick = {},
            extraContent = {
                Row(
                    modifier = Modifier.padding(
                        start = 15.dp.scaled(scale),
                        top = 496.dp.scaled(scale)
                    ),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // A label is highlighted when selectedRange equals its index, and tapping it
                    // swaps the grid's episodes. selectedEpisode is not reset, so a pick from
                    // another range just has no matching cell to highlight.
                    SelectionRangeText(scale, "1-30", selectedRange.intValue == 0) { selectedRange.intValue = 0 }
                    // The start paddings of 29dp and 38dp set the gaps between the labels.
                    SelectionRangeText(scale, "31-60", selectedRange.intValue == 1, Modifier.padding(start = 29.dp.scaled(scale))) { selectedRange.intValue = 1 }
                    SelectionRangeText(scale, "61-65", selectedRange.intValue == 2, Modifier.padding(start = 38.dp.scaled(scale))) { selectedRange.intValue = 2 }
                }

                EpisodeGridExact(
                    scale = scale,
                    episodes = SelectionRanges[selectedRange.intValue],
                    selectedEpisode = selectedEpisode.intValue,
                    onEpisodeClick = {
                        selectedEpisode.intValue = it
                        onEpisodeClick(it)
                    },
                    modifier = Modifier.padding(
                        start = 15.dp.scaled(scale),
                        top = 541.dp.scaled(scale)
                    )
                )
            }
        )
    }
}

/** Episodes behind the range labels "1-30", "31-60" and "61-65". */
private val SelectionRanges = listOf(1..30, 31..60, 61..65)

/** The episode playing now, as the top bar's "第1集" says. */
private const val CURRENT_EPISODE = 1

/**
 * The label is fully white when selected and half transparent otherwise, and the whole text is the
 * tap target.
 */
@Composable
private fun SelectionRangeText(scale: Float, text: String, selected: Boolean, modifier: Modifier = Modifier, onClick: () -> Unit) {
    Text(
        text = text,
        modifier = modifier.clickable(onClick = onClick),
        color = if (selected) Color.White else Color.White.copy(alpha = 0.5f),
        fontSize = 14.sp.scaled(scale),
        fontWeight = FontWeight.Normal
    )
}

/**
 * For example, 1..30 chunked by 6 gives five full rows, while 61..65 gives one row of five cells.
 * Episode 1 becomes -1 only in the first range, because the other ranges do not contain
 * CURRENT_EPISODE.
 */
@Composable
private fun EpisodeGridExact(scale: Float, episodes: IntRange, selectedEpisode: Int, onEpisodeClick: (Int) -> Unit, modifier: Modifier = Modifier) {
    // -1 marks the cell of the episode currently playing
    val rows = episodes.chunked(6).map { row -> row.map { if (it == CURRENT_EPISODE) -1 else it } }
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The row index is used so that only the last row drops its bottom padding, leaving 9dp
        // gaps between rows to match the horizontal spacedBy.
        rows.forEachIndexed { rowIndex, row ->
            Row(
                horizontalArrangement = Arrangement.spacedBy(9.dp.scaled(scale)),
                verticalAlignment = Alignment.Top
            ) {
                row.forEach { value ->
                    val episodeIndex = if (value == -1) CURRENT_EPISODE else value
                    // The current-episode cell is never highlighted. Since selectedEpisode starts
                    // at 0, no cell is highlighted until one is tapped.
                    val selected = selectedEpisode == episodeIndex && value != -1
                    // Padding comes before size, so the 9dp gap lies outside the 56dp cell and is
                    // neither clipped nor colored.
                    Box(
                        modifier = Modifier
                            .padding(bottom = if (rowIndex == rows.lastIndex) 0.dp else 9.dp.scaled(scale))
                            .size(56.dp.scaled(scale))
                            .clip(RoundedCornerShape(5.dp.scaled(scale)))
                            .background(if (selected) Color(0xFF15B5FF) else Color(0xFF262A2C))
                            .clickable {
                                // The parent stores this number as selectedEpisode and forwards
                                // it. For the current cell it stores 1, which still gives no
                                // highlight.
                                onEpisodeClick(episodeIndex)
                            },
                        contentAlignment = Alignment.Center
                    ) {
                        // In place of a number, the current cell shows an icon at the full cell
                        // size.
                        if (value == -1) {
                            Image(
                                painter = painterResource(R.drawable.enjoydj_ic_episode_current),
                                contentDescription = "当前播放",
                                modifier = Modifier.size(56.dp.scaled(scale))
                            )
                        } else {
                            Text(
                                text = value.toString(),
                                color = Color.White,
                                fontSize = 18.sp.scaled(scale),
                                lineHeight = 24.sp.scaled(scale)
                            )
                        }
                    }
                }
            }
        }
    }
}

@Preview
@Composable
private fun DetailSelectionScreenPreview() {
    // The preview uses the light theme without dynamic colors, and the screen paints its own black
    // background over it.
    EnjoydjappTheme(darkTheme = false, dynamicColor = false) {
        DetailSelectionScreen()
    }
}
