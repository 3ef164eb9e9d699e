/*
 * Draws one drama tile for the plaza grid and maps a content-SDK drama into the model it shows.
 * The mapper picks the poster URL and builds the episode label: total 30 gives "全30集", and total 0
 * gives an empty label. The composable stacks three parts: a 5:7 poster with that label over its
 * bottom-right corner, then a one-line title, then an optional one-line subtitle. Every size
 * passes through scaled(scale), so one factor resizes spacing, corners, padding and text together.
 */
package com.quadador.enjoydj.ui.feature.plaza

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bytedance.sdk.djx.model.DJXDrama
import com.quadador.enjoydj.R
import com.quadador.enjoydj.ui.common.CachedAsyncImage
import com.quadador.enjoydj.ui.common.DramaColors
import com.quadador.enjoydj.ui.common.scaled

/** 广场剧卡：海报（右下角集数）、剧名与副标题；海报加载不到时显示占位海报。 */
@Composable
internal fun SquareDramaCard(item: SquareDramaItem, onClick: () -> Unit, scale: Float) {
    // The whole column takes the tap, not only the poster, and the 6 dp gap also separates the
    // subtitle from the title.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick),
        verticalArrangement = Arrangement.spacedBy(6.dp.scaled(scale)),
    ) {
        // Width fills the cell and height follows the 5:7 ratio, so a 100 dp wide cell gets a 140
        // dp tall poster whatever the image's own size.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(5f / 7f)
                .clip(RoundedCornerShape(10.dp.scaled(scale))),
        ) {
            // A null or failing posterUrl shows the bundled placeholder through error, and Crop
            // fills the 5:7 box and trims whatever overflows it.
            CachedAsyncImage(
                model = item.posterUrl,
                contentDescription = item.title,
                modifier = Modifier.matchParentSize(),
                contentScale = ContentScale.Crop,
                error = painterResource(R.drawable.enjoydj_poster_1),
            )
            // Drawn after the image so it sits on top of it; only its top-left corner is rounded,
            // so the dark tab meets the poster's clipped bottom-right corner.
            Text(
                text = item.episodeText,
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .background(Color(0x66000000), RoundedCornerShape(topStart = 6.dp.scaled(scale)))
                    .padding(horizontal = 6.dp.scaled(scale), vertical = 2.dp.scaled(scale)),
                color = Color.White,
                fontSize = 11.sp.scaled(scale),
            )
        }
        // Long titles are cut to one line with an ellipsis so every card in a row keeps the same
        // height above the subtitle.
        Text(
            text = item.title,
            color = DramaColors.LightBody,
            fontSize = 14.sp.scaled(scale),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
        // No Text is emitted when subtitle is null, so the card is one line shorter; the mapper
        // turns a blank type into null.
        item.subtitle?.let {
            Text(
                text = it,
                color = Color(0x99262A2C),
                fontSize = 12.sp.scaled(scale),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        }
    }
}

/** Maps a content-SDK drama to the card model; the poster is coverImage, else the first coverImages2 url. */
internal fun DJXDrama.toSquareDramaItem(): SquareDramaItem = SquareDramaItem(
    id = id,
    title = title.orEmpty(),
    subtitle = type?.takeIf { it.isNotBlank() },
    posterUrl = coverImage?.takeIf { it.isNotBlank() }
        ?: coverImages2?.firstOrNull()?.url?.takeIf { it.isNotBlank() },
    episodeText = if (total > 0) "全${total}集" else "",
)
