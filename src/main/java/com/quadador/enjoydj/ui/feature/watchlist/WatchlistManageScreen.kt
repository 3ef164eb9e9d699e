/*
 * Draws a watchlist management screen: a white full-size box holding a header background image, a
 * top row of three texts, a fixed grid image and the shared bottom navigation bar. One local
 * value, a selection count, feeds the centred header text, and only a tap on the text tagged
 * SelectAll changes it. Every size passes through scaled with the factor from rememberPhoneScale.
 * Taps on Cancel and on the navigation bar go straight to the caller's callbacks.
 */
package com.quadador.enjoydj.ui.feature.watchlist

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.quadador.enjoydj.R
import com.quadador.enjoydj.ui.common.AppDestination
import com.quadador.enjoydj.ui.common.BottomNavBar
import com.quadador.enjoydj.ui.common.rememberPhoneScale
import com.quadador.enjoydj.ui.common.scaled
import com.quadador.enjoydj.ui.theme.EnjoydjappTheme

@Composable
fun WatchlistManageScreen(
    onCancelClick: () -> Unit = {},
    onDestinationClick: (AppDestination) -> Unit = {},
) {
    // The count starts at 1. Because it uses remember rather than rememberSaveable, it resets
    // whenever the screen leaves composition or the configuration changes.
    var selectedCount by remember { mutableIntStateOf(1) }
    val phoneScale = rememberPhoneScale()

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
            .testTag(WatchlistManageTags.Screen),
    ) {
        // Children of this Box overlap from the top-start corner, so padding alone places them.
        // The grid's 110dp top padding makes it overlap the last 8dp of the 118dp header image.
        Box(
            modifier = Modifier.fillMaxSize(),
        ) {
            Image(
                painter = painterResource(R.drawable.enjoydj_watchlist_topbg),
                contentDescription = null,
                contentScale = ContentScale.FillBounds,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(118.dp.scaled(phoneScale)),
            )

            // statusBarsPadding moves only this row below the status bar, plus 10 scaled dp. The
            // header image above has no such padding and draws behind the status bar.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .statusBarsPadding()
                    .padding(top = 10.dp.scaled(phoneScale)),
            ) {
                // A tap sets the count to 0 when it is 9 and to 9 otherwise, so the first tap
                // turns the initial 1 into 9. Because clickable comes after padding, the 15dp
                // start gap does not respond to taps.
                Text(
                    text = "\u5168\u9009",
                    color = Color.Black,
                    fontSize = 14.sp.scaled(phoneScale),
                    modifier = Modifier
                        .padding(start = 15.dp.scaled(phoneScale))
                        .testTag(WatchlistManageTags.SelectAll)
                        .clickable { selectedCount = if (selectedCount == 9) 0 else 9 },
                )
                // This text reads selectedCount, so it recomposes on each toggle, showing 9 and
                // then 0.
                Text(
                    text = "\u5df2\u9009\u62e9 $selectedCount \u90e8",
                    color = Color.Black,
                    fontSize = 16.sp.scaled(phoneScale),
                    fontWeight = FontWeight.Medium,
                    modifier = Modifier.align(Alignment.TopCenter),
                )
                // Padding is applied before clickable, so the 15dp end gap is not tappable.
                Text(
                    text = "\u53d6\u6d88",
                    color = Color.Black,
                    fontSize = 14.sp.scaled(phoneScale),
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(end = 15.dp.scaled(phoneScale))
                        .testTag(WatchlistManageTags.Cancel)
                        .clickable(onClick = onCancelClick),
                )
            }

            // The 15dp side paddings plus the 382dp width give 412 scaled dp in total.
            Image(
                painter = painterResource(R.drawable.enjoydj_watchlist_grid),
                contentDescription = null,
                contentScale = ContentScale.FillBounds,
                modifier = Modifier
                    .padding(
                        start = 15.dp.scaled(phoneScale),
                        top = 110.dp.scaled(phoneScale),
                        end = 15.dp.scaled(phoneScale),
                    )
                    .width(382.dp.scaled(phoneScale))
                    .height(463.dp.scaled(phoneScale)),
            )
        }

        // It is declared last in the outer Box, so it draws above the content and can cover the
        // bottom of the grid.
        BottomNavBar(
            current = AppDestination.Watchlist,
            dark = false,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth(),
            onDestinationClick = onDestinationClick,
        )
    }
}

@Preview(showBackground = true)
@Composable
private fun WatchlistManageScreenPreview() {
    // The preview relies on the default no-op callbacks.
    EnjoydjappTheme(false, false) {
        WatchlistManageScreen()
    }
}
