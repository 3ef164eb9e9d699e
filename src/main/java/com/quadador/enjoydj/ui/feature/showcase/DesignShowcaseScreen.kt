/*
 * Renders one feature screen at full size and overlays a floating switcher so each screen can be
 * previewed in turn. A single remembered ShowcasePage value drives the whole layout. The when
 * block picks the screen, the pill shows its label, and tapping a chip in the horizontal list
 * writes a new value, which recomposes the Box. The state lives only in this composition, so it
 * returns to Welcome whenever the composable leaves and re-enters.
 */
package com.quadador.enjoydj.ui.feature.showcase

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quadador.enjoydj.ui.feature.app.SelectedDrama
import com.quadador.enjoydj.ui.feature.detail.DetailIntroScreen
import com.quadador.enjoydj.ui.feature.detail.DetailSelectionScreen
import com.quadador.enjoydj.ui.feature.history.HistoryScreen
import com.quadador.enjoydj.ui.feature.home.HomeScreen
import com.quadador.enjoydj.ui.feature.player.PlayerScreen
import com.quadador.enjoydj.ui.feature.plaza.PlazaScreen
import com.quadador.enjoydj.ui.feature.watchlist.WatchlistManageScreen
import com.quadador.enjoydj.ui.feature.watchlist.WatchlistScreen
import com.quadador.enjoydj.ui.feature.welcome.WelcomePolicyDialogScreen
import com.quadador.enjoydj.ui.feature.welcome.WelcomeScreen

@Composable
fun DesignShowcaseScreen() {
    // Starts on Welcome. remember keeps the choice across recompositions but not across
    // configuration changes, because it is not rememberSaveable.
    var current by remember { mutableStateOf(ShowcasePage.Welcome) }

    Box(modifier = Modifier.fillMaxSize()) {
        // Kotlin requires this when over an enum to name every entry, so adding a ShowcasePage
        // entry breaks compilation until a branch is added here.
        when (current) {
            ShowcasePage.Welcome -> WelcomeScreen()
            ShowcasePage.WelcomeDialog -> WelcomePolicyDialogScreen()
            ShowcasePage.Home -> HomeScreen()
            // PlayerScreen needs a SelectedDrama, so fixed literal arguments are passed here in
            // place of a real selection.
            ShowcasePage.Player -> PlayerScreen(SelectedDrama(1L, 1, "短剧播放预览"))
            ShowcasePage.DetailIntro -> DetailIntroScreen()
            ShowcasePage.DetailSelection -> DetailSelectionScreen()
            ShowcasePage.Plaza -> PlazaScreen()
            ShowcasePage.Watchlist -> WatchlistScreen()
            ShowcasePage.WatchlistManage -> WatchlistManageScreen()
            ShowcasePage.History -> HistoryScreen()
        }

        // Declared after the screen inside the Box, so it draws on top of it. statusBarsPadding
        // keeps the overlay below the system bar.
        Column(
            modifier = Modifier
                .statusBarsPadding()
                .fillMaxWidth()
                .padding(top = 8.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Row(
                modifier = Modifier
                    .background(Color(0xAA000000), RoundedCornerShape(16.dp))
                    .padding(horizontal = 12.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {
                // Shows the label of the page being rendered, which is also the chip drawn with
                // the highlight color below.
                Text(text = current.label, color = Color.White, fontSize = 14.sp)
            }

            LazyRow(
                modifier = Modifier.padding(top = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Walks entries in declaration order, so the chips appear in enum order. The chip
                // equal to current gets the distinct background, and its click handler reassigns
                // current.
                items(ShowcasePage.entries.toList()) { page ->
                    Box(
                        modifier = Modifier
                            .background(
                                if (page == current) Color(0xEE15B5FF) else Color(0xAA000000),
                                RoundedCornerShape(14.dp)
                            )
                            .clickable { current = page }
                            .padding(horizontal = 12.dp, vertical = 8.dp)
                    ) {
                        Text(text = page.label, color = Color.White, fontSize = 12.sp)
                    }
                }
            }
        }
    }
}
