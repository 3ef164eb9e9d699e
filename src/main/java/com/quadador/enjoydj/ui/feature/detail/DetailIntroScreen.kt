/*
 * Renders a drama detail page with the intro tab selected, and fills its similar-dramas grid from
 * the DJX SDK. DetailIntroScreen opens with bundled fallback posters or the posters built from
 * DetailRelatedDramaCache. One LaunchedEffect then either reuses that cache or, once the SDK has
 * started, asks for one page of dramas. The reply is written to the cache and turned into poster
 * models. DetailTopArea draws the shared hero, info block and tab row, and takes screen-specific
 * content as an overlay, while the private helpers draw the chips, tabs, avatars and the
 * three-column poster grid.
 */
package com.quadador.enjoydj.ui.feature.detail

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.IDJXService
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.model.DJXError
import com.bytedance.sdk.djx.model.DJXOthers
import com.quadador.enjoydj.R
import com.quadador.enjoydj.ui.common.CachedAsyncImage
import com.quadador.enjoydj.ui.common.PosterBadge
import com.quadador.enjoydj.ui.common.PosterUiModel
import com.quadador.enjoydj.ui.common.rememberPhoneScale
import com.quadador.enjoydj.ui.common.scaled
import com.quadador.enjoydj.ui.theme.EnjoydjappTheme

/**
 * Used both as the visible title and as the cover image's content description, so changing it
 * changes what accessibility services announce.
 */
private const val DRAMA_TITLE = "离婚后，我带四崽炸翻前夫家"
private const val DRAMA_META = "65集全·22万 热度"
private const val INTRO_TEXT = "地震时帝释景弃救南知意，她远走产子。多年后带两宝回国，发现有四崽，萌宝们化解误会，帝释景道出缘由，南知意释怀，最终一家六口重聚，幸福生活。"
/**
 * Only the number of dramas asked for in one request; buildDetailRelatedItems sorts whatever comes
 * back and keeps just the top six.
 */
private const val DETAIL_RELATED_PAGE_SIZE = 60

/**
 * Back and episode-selection taps go straight to the callbacks, and the follow callback is wired
 * to the top area's action button; the intro tab gets a no-op because this screen already is the
 * intro.
 */
@Composable
fun DetailIntroScreen(
    onBackClick: () -> Unit = {},
    onSelectEpisodesClick: () -> Unit = {},
    onFollowClick: () -> Unit = {},
) {
    val scale = rememberPhoneScale()
    // Seeded synchronously so the first frame already has posters, either built from cached dramas
    // or the six fallbacks; the list is never empty, because buildDetailRelatedItems also falls
    // back on an empty result.
    var relatedPosters by remember {
        mutableStateOf(DetailRelatedDramaCache.dramas?.let(::buildDetailRelatedItems) ?: detailFallbackPosters())
    }

    // Keyed on Unit, so it runs once each time the screen enters composition, not on
    // recomposition. The cache is read again because another screen may have filled it after the
    // remember block ran.
    LaunchedEffect(Unit) {
        val cachedDramas = DetailRelatedDramaCache.dramas
        if (cachedDramas != null) {
            relatedPosters = buildDetailRelatedItems(cachedDramas)
            return@LaunchedEffect
        }

        // Without a started SDK no request is made and the seeded posters stay; nothing retries
        // later in the same composition.
        if (!DJXSdk.isStartSuccess()) {
            return@LaunchedEffect
        }

        // Only a successful reply reaches this lambda. On error the cache stays null, so the next
        // visit to the screen requests again. An empty success stores an empty list, so later
        // visits show the fallbacks without asking again.
        requestDetailRelatedDrama { dramas ->
            DetailRelatedDramaCache.dramas = dramas
            relatedPosters = buildDetailRelatedItems(dramas)
        }
    }

    // The background sits before verticalScroll, so it covers the whole viewport.
    // navigationBarsPadding comes after it, so the inset pads the scrolled content and the last
    // grid row can scroll clear of the navigation bar.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black)
            .verticalScroll(rememberScrollState())
            .navigationBarsPadding()
            .testTag(DetailIntroTags.Screen),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // With bodyHeight 425 the top area is 310 + 425 = 735 dp tall before scaling, which leaves
        // room for the overlaid content down to the avatars placed at 628 dp.
        DetailTopArea(
            scale = scale,
            heroRes = R.drawable.enjoydj_detail_bg,
            coverRes = R.drawable.enjoydj_detail_cover,
            actionText = "追剧",
            actionBrush = Brush.verticalGradient(listOf(Color(0xFF15B5FF), Color(0xFF8317FE))),
            actionBackground = null,
            introSelected = true,
            bodyHeight = 425.dp,
            onBackClick = onBackClick,
            onActionClick = onFollowClick,
            onIntroClick = {},
            onSelectionClick = onSelectEpisodesClick,
        ) {
            // These children sit in the top area's BoxScope, so each top padding is an absolute
            // offset from the box's top edge, not spacing after the previous item; moving one
            // block means updating its own offset.
            Text(
                text = INTRO_TEXT,
                modifier = Modifier.padding(start = 15.dp.scaled(scale), top = 496.dp.scaled(scale), end = 15.dp.scaled(scale)),
                color = Color.White.copy(alpha = 0.60f),
                fontSize = 14.sp.scaled(scale),
                lineHeight = 30.sp.scaled(scale),
            )

            Text(
                text = "演职人员",
                modifier = Modifier.padding(start = 15.dp.scaled(scale), top = 591.dp.scaled(scale)),
                color = Color.White,
                fontSize = 16.sp.scaled(scale),
                fontWeight = FontWeight.Medium,
            )

            Row(
                modifier = Modifier.padding(start = 15.dp.scaled(scale), top = 628.dp.scaled(scale)),
                horizontalArrangement = Arrangement.spacedBy(25.dp.scaled(scale)),
                verticalAlignment = Alignment.Top,
            ) {
                DetailActorAvatar(scale, "演员一", R.drawable.enjoydj_avatar_actor1)
                DetailActorAvatar(scale, "演员二", R.drawable.enjoydj_avatar_actor2)
            }
        }

        Text(
            text = "相似好剧",
            modifier = Modifier.padding(start = 15.dp.scaled(scale), top = 26.dp.scaled(scale)),
            color = Color.White,
            fontSize = 16.sp.scaled(scale),
            fontWeight = FontWeight.Medium,
        )

        // The padding's start matches the heading, and three 120 dp cards with two 11 dp gaps make
        // 382 dp, the same width as the info block above.
        DetailRelatedGrid(
            scale = scale,
            posters = relatedPosters,
            modifier = Modifier.padding(start = 15.dp.scaled(scale), top = 22.dp.scaled(scale), bottom = 24.dp.scaled(scale)),
        )
    }
}

/**
 * Children are drawn in order as layers in one Box: the hero image, a top scrim, the dark body
 * panel, the top bar, the info block, the tab row, and finally extraContent, which therefore
 * paints over everything else. The caller chooses bodyHeight, and the box height is 310 dp plus
 * that value.
 */
@Composable
fun DetailTopArea(
    scale: Float,
    heroRes: Int,
    coverRes: Int,
    actionText: String,
    actionBrush: Brush?,
    actionBackground: Color?,
    introSelected: Boolean,
    bodyHeight: Dp,
    onBackClick: () -> Unit,
    onActionClick: () -> Unit,
    onIntroClick: () -> Unit,
    onSelectionClick: () -> Unit,
    extraContent: @Composable BoxScope.() -> Unit,
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height((310.dp + bodyHeight).scaled(scale))
            .background(Color.Black),
    ) {
        // Centered and 433 dp tall. The body panel starts at 310 dp in the intro layout, so it
        // covers the bottom 123 dp of this image.
        Image(
            painter = painterResource(heroRes),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.TopCenter)
                .width(262.dp.scaled(scale))
                .height(433.dp.scaled(scale)),
            contentScale = ContentScale.Crop,
        )

        // A translucent-to-transparent scrim across the top 120 dp, which keeps the status area
        // and top bar readable over a bright hero image.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(120.dp.scaled(scale))
                .background(
                    brush = Brush.verticalGradient(
                        colors = listOf(Color(0x8015191B), Color.Transparent),
                    ),
                )
        )

        // Aligned to the bottom, so its top edge is always 310 dp below the box's top whatever
        // bodyHeight is, because the box height is 310 dp plus bodyHeight.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(bodyHeight.scaled(scale))
                .align(Alignment.BottomStart)
                .background(Color(0xFF15191B)),
        )

        DetailTopBar(scale = scale, onBackClick = onBackClick)

        // The cover is 78 dp wide and the text column starts at 93 dp, which leaves a 15 dp gap.
        // The action button is aligned to the end of the 382 dp row, so it can share the row with
        // the 208 dp column.
        Box(
            modifier = Modifier
                .padding(start = 15.dp.scaled(scale), top = 330.dp.scaled(scale))
                .width(382.dp.scaled(scale))
                .height(100.dp.scaled(scale)),
        ) {
            Image(
                painter = painterResource(coverRes),
                contentDescription = DRAMA_TITLE,
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .width(78.dp.scaled(scale))
                    .height(100.dp.scaled(scale))
                    .clip(RoundedCornerShape(8.dp.scaled(scale))),
                contentScale = ContentScale.Crop,
            )

            Column(
                modifier = Modifier
                    .padding(start = 93.dp.scaled(scale))
                    .width(208.dp.scaled(scale)),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // A single line with an ellipsis, so a long title cannot push the meta line and
                // labels down into the tab row at 457 dp.
                Text(
                    text = DRAMA_TITLE,
                    color = Color.White,
                    fontSize = 16.sp.scaled(scale),
                    fontWeight = FontWeight.Medium,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
                Text(
                    text = DRAMA_META,
                    modifier = Modifier.padding(top = 13.dp.scaled(scale)),
                    color = Color.White.copy(alpha = 0.50f),
                    fontSize = 14.sp.scaled(scale),
                )
                Row(
                    modifier = Modifier.padding(top = 15.dp.scaled(scale)),
                    horizontalArrangement = Arrangement.spacedBy(5.dp.scaled(scale)),
                    verticalAlignment = Alignment.Top,
                ) {
                    DetailLabel(scale, "虐恋")
                    DetailLabel(scale, "萌娃")
                    DetailLabel(scale, "追妻火葬场")
                }
            }

            // A gradient takes precedence over a plain background color.
            Box(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(top = 51.dp.scaled(scale))
                    .clip(RoundedCornerShape(16.dp.scaled(scale)))
                    .clickable(onClick = onActionClick)
                    .testTag(DetailIntroTags.Follow)
                    .then(
                        if (actionBrush != null) Modifier.background(actionBrush) else Modifier.background(actionBackground ?: Color(0x26FFFFFF))
                    ),
            ) {
                // Unlike the other text here, its font size and line height are given without
                // scaling, so only its padding follows the scale.
                Text(
                    text = actionText,
                    modifier = Modifier.padding(horizontal = 20.dp.scaled(scale), vertical = 10.dp.scaled(scale)),
                    color = Color.White,
                    fontSize = 14.sp,
                    lineHeight = 14.sp,
                )
            }
        }

        // Exactly one tab is highlighted, because the selection tab receives the negation of
        // introSelected.
        Row(
            modifier = Modifier.padding(start = 15.dp.scaled(scale), top = 457.dp.scaled(scale)),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            DetailTopTab(scale, "简介", introSelected, onIntroClick)
            Spacer(Modifier.width(28.dp.scaled(scale)))
            DetailTopTab(scale, "选集", !introSelected, onSelectionClick)
        }

        // Runs last inside the Box, so whatever the caller passes is laid over all the layers
        // above it and can position itself with BoxScope alignment or padding.
        extraContent()
    }
}

@Composable
private fun DetailTopBar(scale: Float, onBackClick: () -> Unit) {
    // statusBarsPadding is applied before the fixed padding, so the 8 dp top gap is measured from
    // below the status bar.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .statusBarsPadding()
            .padding(start = 15.dp.scaled(scale), top = 8.dp.scaled(scale), end = 15.dp.scaled(scale)),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The back icon and the episode label share one clickable row, so a tap on either fires
        // onBackClick.
        Row(
            modifier = Modifier.clickable(onClick = onBackClick),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Image(
                painter = painterResource(R.drawable.enjoydj_ic_back),
                contentDescription = "返回",
                modifier = Modifier.size(24.dp.scaled(scale)),
            )
            Text(
                text = "第1集",
                modifier = Modifier.padding(start = 10.dp.scaled(scale)),
                color = Color.White,
                fontSize = 18.sp.scaled(scale),
                fontWeight = FontWeight.Medium,
            )
        }

        // The weighted spacer takes all leftover width and pushes the speed chip and the more icon
        // to the row's end.
        Spacer(Modifier.weight(1f))

        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(14.dp.scaled(scale)))
                .background(Color(0x26FFFFFF))
                .padding(horizontal = 12.dp.scaled(scale), vertical = 4.dp.scaled(scale)),
        ) {
            Text("倍速", color = Color.White, fontSize = 14.sp.scaled(scale))
        }
        Image(
            painter = painterResource(R.drawable.enjoydj_ic_more),
            contentDescription = "更多",
            modifier = Modifier.padding(start = 10.dp.scaled(scale)).size(28.dp.scaled(scale)),
        )
    }
}

@Composable
fun DetailTopTab(
    scale: Float,
    text: String,
    selected: Boolean,
    onClick: () -> Unit,
) {
    // The whole column is clickable, so a tap on the underline area also switches tabs.
    Column(
        modifier = Modifier.clickable(onClick = onClick),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = text,
            color = if (selected) Color.White else Color.White.copy(alpha = 0.60f),
            fontSize = (if (selected) 16.sp else 14.sp).scaled(scale),
            fontWeight = if (selected) FontWeight.Medium else FontWeight.Normal,
        )
        // The indicator is always laid out and only made transparent when the tab is unselected,
        // so both tabs keep the same height and the row does not jump when the selection changes.
        Box(
            modifier = Modifier
                .padding(top = 6.dp.scaled(scale))
                .width(32.dp.scaled(scale))
                .height(3.dp.scaled(scale))
                .background(if (selected) Color(0xFF15B5FF) else Color.Transparent),
        )
    }
}

/**
 * Clipping comes before the background, so the translucent fill takes the rounded shape; the
 * padding comes after it, so the fill extends around the text.
 */
@Composable
fun DetailLabel(scale: Float, text: String) {
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(2.dp.scaled(scale)))
            .background(Color(0x26FFFFFF))
            .padding(horizontal = 7.dp.scaled(scale), vertical = 5.dp.scaled(scale)),
    ) {
        Text(text, color = Color.White, fontSize = 12.sp.scaled(scale), lineHeight = 12.sp.scaled(scale))
    }
}

@Composable
private fun DetailActorAvatar(scale: Float, name: String, imageRes: Int) {
    // The name is centered under the 50 dp circular image; with spacedBy 25 in the caller, the two
    // avatars sit 25 dp apart.
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Image(
            painter = painterResource(imageRes),
            contentDescription = name,
            modifier = Modifier.size(50.dp.scaled(scale)).clip(CircleShape),
            contentScale = ContentScale.Crop,
        )
        Text(
            text = name,
            modifier = Modifier.padding(top = 5.dp.scaled(scale)),
            color = Color.White,
            fontSize = 12.sp.scaled(scale),
        )
    }
}

@Composable
private fun DetailRelatedGrid(scale: Float, posters: List<PosterUiModel>, modifier: Modifier = Modifier) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(22.dp.scaled(scale)),
        horizontalAlignment = Alignment.Start,
    ) {
        // Posters are split into rows of three. For example, six posters give two full rows, and
        // five give a row of three and a row of two, left-aligned because the rows do not fill the
        // width.
        posters.chunked(3).forEach { rowPosters ->
            Row(
                horizontalArrangement = Arrangement.spacedBy(11.dp.scaled(scale)),
                verticalAlignment = Alignment.Top,
            ) {
                rowPosters.forEach { posterModel ->
                    DetailRelatedCard(scale, posterModel)
                }
            }
        }
    }
}

@Composable
private fun DetailRelatedCard(scale: Float, model: PosterUiModel) {
    Column(
        modifier = Modifier.width(120.dp.scaled(scale)),
        verticalArrangement = Arrangement.spacedBy(10.dp.scaled(scale)),
        horizontalAlignment = Alignment.Start,
    ) {
        Box {
            CachedAsyncImage(
                model = model.imageUrl ?: model.imageRes,
                contentDescription = model.title,
                modifier = Modifier
                    .width(120.dp.scaled(scale))
                    .height(168.dp.scaled(scale))
                    .clip(RoundedCornerShape(10.dp.scaled(scale))),
                contentScale = ContentScale.Crop,
            )

            // Badge colours and text choose Hot against everything else, so any badge other than
            // None or Hot is drawn in the blue-green New style with dark text.
            if (model.badge != PosterBadge.None) {
                Box(
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .clip(RoundedCornerShape(bottomStart = 10.dp.scaled(scale)))
                        .background(
                            if (model.badge == PosterBadge.Hot) {
                                Brush.horizontalGradient(listOf(Color(0xFFF00FD9), Color(0xFFF10D32)))
                            } else {
                                Brush.horizontalGradient(listOf(Color(0xFF15B5FF), Color(0xFF15FF63)))
                            }
                        )
                        .padding(horizontal = 8.dp.scaled(scale), vertical = 3.dp.scaled(scale)),
                ) {
                    Text(
                        text = if (model.badge == PosterBadge.Hot) "爆剧" else "新剧",
                        color = if (model.badge == PosterBadge.New) Color(0xFF0A1B4A) else Color.White,
                        fontSize = 12.sp.scaled(scale),
                    )
                }
            }
        }

        Text(
            text = model.title,
            color = Color.White,
            fontSize = 14.sp.scaled(scale),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
        Text(
            text = model.subtitle,
            color = Color.White.copy(alpha = 0.60f),
            fontSize = 12.sp.scaled(scale),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
    }
}

/**
 * Six entries, enough for two full grid rows. It is used before the SDK answers, when the SDK is
 * not started, and when a reply yields no dramas.
 */
private fun detailFallbackPosters(): List<PosterUiModel> = listOf(
    PosterUiModel("这里显示短剧名...", "都市·383万热度", R.drawable.enjoydj_poster_1, PosterBadge.Hot),
    PosterUiModel("这里显示短剧名...", "都市·383万热度", R.drawable.enjoydj_poster_2, PosterBadge.New),
    PosterUiModel("这里显示短剧名...", "都市·383万热度", R.drawable.enjoydj_poster_3),
    PosterUiModel("这里显示短剧名...", "都市·383万热度", R.drawable.enjoydj_poster_4),
    PosterUiModel("这里显示短剧名...", "都市·383万热度", R.drawable.enjoydj_poster_5),
    PosterUiModel("这里显示短剧名...", "都市·383万热度", R.drawable.enjoydj_poster_6),
)

/**
 * Asks for page 1 with DETAIL_RELATED_PAGE_SIZE items. A null list on success becomes an empty
 * list, so callers always receive a non-null list.
 */
private fun requestDetailRelatedDrama(onResult: (List<DJXDrama>) -> Unit) {
    DJXSdk.service().requestAllDrama(
        1,
        DETAIL_RELATED_PAGE_SIZE,
        false,
        object : IDJXService.IDJXCallback<List<DJXDrama>> {
            override fun onSuccess(
                data: List<DJXDrama>?,
                others: DJXOthers?,
            ) {
                onResult(data.orEmpty())
            }

            // On failure the screen keeps showing its current posters.
            override fun onError(error: DJXError) {
            }
        },
    )
}

/**
 * Sorting happens before take(6), so the six cards are the best of the whole returned page, not of
 * the first six returned. For example, favorite counts 500, 900 and 500 put the 900 drama first,
 * and the two 500s are ordered by episode total and then by id.
 */
private fun buildDetailRelatedItems(dramas: List<DJXDrama>): List<PosterUiModel> {
    // Most favorited first, then by episode count and id.
    return dramas
        .sortedWith(compareByDescending<DJXDrama> { it.favoriteCount }
            .thenByDescending { it.total }
            .thenByDescending { it.id },
        )
        .take(6)
        .mapIndexed { index, drama ->
        val coverImage = drama.coverImage?.takeIf { it.isNotBlank() }
            ?: drama.coverImages2?.firstOrNull()?.url?.takeIf { it.isNotBlank() }

        // A blank title becomes a numbered name from the 1-based position, so the third card
        // (index 2) gets the number 3.
        PosterUiModel(
            title = drama.title.orEmpty().ifBlank { "短剧${index + 1}" },
            subtitle = buildDetailRelatedSubtitle(drama),
            imageRes = R.drawable.enjoydj_poster_1,
            badge = when (index) {
                0 -> PosterBadge.Hot
                1 -> PosterBadge.New
                else -> PosterBadge.None
            },
            imageUrl = coverImage,
        )
    }.ifEmpty {
        // Reached only when the reply held no dramas, which keeps the grid from ever being empty.
        detailFallbackPosters()
    }
}

private fun buildDetailRelatedSubtitle(drama: DJXDrama): String {
    // Branches are checked in order, so favorite counts win over episode totals. For example,
    // 223456 favorites gives 22 followed by 万 (integer division drops the remainder), 9999 gives
    // the raw count, and 0 favorites with 65 episodes gives the episode count.
    val heat = when {
        drama.favoriteCount >= 10_000 -> "${drama.favoriteCount / 10_000}万热度"
        drama.favoriteCount > 0 -> "${drama.favoriteCount}热度"
        drama.total > 0 -> "${drama.total}集"
        else -> "实时热度"
    }
    // A non-blank type is put in front of the heat text with a middle dot; a null or blank type
    // leaves the heat text alone.
    return drama.type.takeIf { !it.isNullOrBlank() }?.let { "$it·$heat" } ?: heat
}

@Preview
@Composable
private fun DetailIntroScreenPreview() {
    // Shows the screen with its default no-op callbacks, so taps in the preview do nothing.
    EnjoydjappTheme(false, false) {
        DetailIntroScreen()
    }
}
