/*
 * Shows a white full-screen page with a top bar above a three-column grid of poster cards built
 * from a fixed list in this file. Each card reports its list position through onPosterClick. The
 * screen and every card carry test tags from MyLikesTags so UI tests can find them. Nothing is
 * loaded or stored here, and the caller handles navigation through the two callbacks.
 */
package com.quadador.enjoydj.ui.feature.mine.like

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.quadador.enjoydj.R
import com.quadador.enjoydj.ui.common.PosterBadge
import com.quadador.enjoydj.ui.common.PosterCard
import com.quadador.enjoydj.ui.common.PosterUiModel
import com.quadador.enjoydj.ui.common.SimpleTopBar
import com.quadador.enjoydj.ui.theme.EnjoydjappTheme

/**
 * Both callbacks default to empty lambdas, so the screen can be shown without wiring navigation,
 * as the preview does.
 */
@Composable
fun MyLikesScreen(
    onBackClick: () -> Unit = {},
    onPosterClick: (Int) -> Unit = {}
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
            .testTag(MyLikesTags.Screen)
    ) {
        SimpleTopBar(
            title = "我的点赞",
            onBackClick = onBackClick
        )

        // With three fixed columns, the six sample posters fill exactly two rows; the 15.dp side
        // padding and two 11.dp gaps are taken from the width before each column gets an equal
        // share.
        LazyVerticalGrid(
            columns = GridCells.Fixed(3),
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 15.dp, vertical = 20.dp),
            verticalArrangement = Arrangement.spacedBy(22.dp),
            horizontalArrangement = Arrangement.spacedBy(11.dp)
        ) {
            // The click and the test tag both use the list index rather than any poster field, so
            // the first card is tagged my_likes_poster_0 and tapping it calls onPosterClick(0).
            itemsIndexed(myLikesPosters) { index, poster ->
                PosterCard(
                    poster = poster,
                    modifier = Modifier
                        .fillMaxWidth()
                        .testTag(MyLikesTags.poster(index)),
                    onClick = { onPosterClick(index) }
                )
            }
        }
    }
}

@Preview(showBackground = true)
@Composable
private fun MyLikesScreenPreview() {
    EnjoydjappTheme(false, false) {
        MyLikesScreen()
    }
}

/**
 * The order of entries sets each poster's index, so reordering them changes both the clicked value
 * and the test tags.
 */
private val myLikesPosters = listOf(
    PosterUiModel(
        title = "这里显示短剧...",
        subtitle = "共10集",
        imageRes = R.drawable.enjoydj_square_top2,
        badge = PosterBadge.Hot
    ),
    PosterUiModel(
        title = "共赴荣耀",
        subtitle = "更新至12集",
        imageRes = R.drawable.enjoydj_square_top1,
        badge = PosterBadge.New
    ),
    PosterUiModel(
        title = "越过灰烬拥抱你",
        subtitle = "全20集",
        imageRes = R.drawable.enjoydj_square_top4,
        badge = PosterBadge.None
    ),
    PosterUiModel(
        title = "许你一场悲欢",
        subtitle = "全24集",
        imageRes = R.drawable.enjoydj_square_top2,
        badge = PosterBadge.None
    ),
    PosterUiModel(
        title = "私会",
        subtitle = "全18集",
        imageRes = R.drawable.enjoydj_square_top1,
        badge = PosterBadge.Hot
    ),
    PosterUiModel(
        title = "陆家太子爷成了女儿奴",
        subtitle = "更新至16集",
        imageRes = R.drawable.enjoydj_square_top4,
        badge = PosterBadge.None
    )
)
