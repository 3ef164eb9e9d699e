/*
 * Draws a fixed-height header for the rank screen by stacking layers in one Box: a vertical
 * gradient backdrop, a decorative illustration pinned to the top-end corner, a back icon and a
 * large white title. Layers paint in declaration order, so later ones draw over earlier ones. The
 * only input besides layout is the back callback, which is passed straight to the icon's click
 * handler. The gradient's end colour is the same value as DarkBackground.
 */
package com.quadador.enjoydj.ui.feature.rank.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.quadador.enjoydj.R

/** 深色背景色。 */
private val DarkBackground = Color(0xFF15161A)

/**
 * 热度榜顶部区域：包含背景渐变、插画、"热度榜"标题和返回按钮。
 *
 * @param modifier 外部传入的 Modifier，用于位置和尺寸定制
 * @param onBackClick 返回按钮点击回调
 */
@Composable
fun RankHeader(
    modifier: Modifier = Modifier,
    onBackClick: () -> Unit = {},
) {
    // The caller's modifier comes before fillMaxWidth and height, so positioning applied from
    // outside moves the whole header. Children without align sit at TopStart and are placed only
    // by padding. The icon spans 54 to 78dp from the top, and the title starts at 88dp, so they do
    // not overlap. Because clickable comes after size, the tap area is only the 24dp icon.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(280.dp),
    ) {
        // 背景渐变（深蓝色到深色）
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(280.dp)
                .background(
                    brush = Brush.verticalGradient(
                        colors = listOf(
                            Color(0xFF1A2040),  // 深蓝色
                            Color(0xFF15161A),  // 深色
                        )
                    )
                )
        )
        // 榜单插画（右上角）
        Image(
            painter = painterResource(id = R.drawable.enjoydj_chip_ranking),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(end = 20.dp, top = 38.dp)
                .width(154.dp)
                .height(160.dp),
            contentScale = ContentScale.Fit,
        )
        // 返回按钮（左上角，距顶部 54.dp）
        Image(
            painter = painterResource(id = R.drawable.enjoydj_ic_back),
            contentDescription = "返回",
            modifier = Modifier
                .padding(start = 15.dp, top = 54.dp)
                .size(24.dp)
                .clickable(onClick = onBackClick),
        )
        // 主标题（大字白色）
        Column(
            modifier = Modifier
                .padding(start = 30.dp, top = 88.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The Column holds only this Text, so its Top/Start settings match the Box default and
            // the 30dp/88dp padding alone fixes where the title appears.
            Text(
                text = "热度榜",
                fontSize = 32.sp,
                color = Color.White,
                letterSpacing = 2.sp,
            )
        }
    }
}
