/*
 * Renders a white screen with a top bar and a scrolling list of comment cards built from a fixed
 * list in this file. MyCommentsScreen lays out the bar and the list. For each entry it hands the
 * data object to CommentRow and follows the card with a clickable delete label. CommentRow draws
 * the avatar, the text column and the poster, then a thin divider. Back and delete taps go to the
 * caller through lambdas that default to doing nothing, which lets the preview call the screen
 * with no arguments.
 */
package com.quadador.enjoydj.ui.feature.mine.comment

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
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
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.quadador.enjoydj.R
import com.quadador.enjoydj.ui.common.SimpleTopBar
import com.quadador.enjoydj.ui.theme.EnjoydjappTheme

/**
 * Display text is kept in private constants, so the title, the sample rows and the delete label
 * read from one place in this file.
 */
private const val MyCommentsTitle = "我的评论"
private const val CommentUserNameText = "网友名称"
private const val CommentContentText = "好看好看，爽爽爽"
private const val DeleteText = "删除"

/**
 * 我的评论页面的卡片样式数据。
 *
 * @property name 评论用户昵称。
 * @property content 评论正文。
 * @property date 评论时间文案。
 * @property posterRes 电影封面图资源。
 * @property hasDate 预留字段，当前未用于卡片布局逻辑。
 */
internal data class CommentItemUi(
    val name: String,
    val content: String,
    val date: String,
    val posterRes: Int,
    val hasDate: Boolean = false
)

/**
 * The three sample entries share the same name, content, date and poster, and only the third sets
 * hasDate.
 */
private val commentItems = listOf(
    CommentItemUi(
        name = CommentUserNameText,
        content = CommentContentText,
        date = "2025-07",
        posterRes = R.drawable.enjoydj_square_top4
    ),
    CommentItemUi(
        name = CommentUserNameText,
        content = CommentContentText,
        date = "2025-07",
        posterRes = R.drawable.enjoydj_square_top4
    ),
    CommentItemUi(
        name = CommentUserNameText,
        content = CommentContentText,
        date = "2025-07",
        posterRes = R.drawable.enjoydj_square_top4,
        hasDate = true
    )
)

/**
 * 我的评论页面。
 *
 * 展示顶部标题和评论列表，列表数据为静态示例。
 */
@Composable
fun MyCommentsScreen(
    onBackClick: () -> Unit = {},
    onDeleteClick: () -> Unit = {},
    onReplyClick: (Int) -> Unit = {},
    onLikeClick: (Int) -> Unit = {}
) {
    // Fills the whole screen on a white background, and the test tag lets UI tests find the screen
    // root.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
            .testTag(MyCommentsTags.Screen)
    ) {
        // The back tap passes straight through to the top bar, which also gets its own test tag.
        SimpleTopBar(
            title = MyCommentsTitle,
            onBackClick = onBackClick,
            testTag = MyCommentsTags.TopBar
        )
        // Column measures the top bar first, so fillMaxSize here takes only the height left below
        // it, and the list scrolls when the rows need more.
        LazyColumn(
            modifier = Modifier.fillMaxSize()
        ) {
            // The index is ignored, and each entry emits a card and then its own delete label as
            // separate list content.
            itemsIndexed(commentItems) { _, item ->
                CommentRow(ui = item)
                // Every label calls the same onDeleteClick with no argument, so the callback alone
                // does not say which entry was tapped.
                Text(
                    text = DeleteText,
                    modifier = Modifier.clickable(onClick = onDeleteClick)
                )
            }
        }
    }
}

/**
 * 单条评论卡片内容。
 */
@Composable
internal fun CommentRow(ui: CommentItemUi, modifier: Modifier = Modifier) {
    // The caller's modifier goes on the outer column only, so a caller's padding or width applies
    // to both the card row and the divider.
    Column(
        modifier = modifier
    ) {
        Row(
            verticalAlignment = Alignment.Top
        ) {
            // Every entry shows the same avatar drawable, and the name doubles as its
            // accessibility description; Crop fills the 38dp circle.
            Image(
                painter = painterResource(id = R.drawable.enjoydj_avatar_actor1),
                contentDescription = ui.name,
                modifier = Modifier
                    .size(38.dp)
                    .clip(CircleShape),
                contentScale = ContentScale.Crop
            )
            // weight(1f) gives the text column all the width the avatar and poster leave, so long
            // content wraps instead of pushing the poster out.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(start = 15.dp)
            ) {
                Text(
                    text = ui.name,
                    color = Color(0xFF8F8F8F),
                    fontSize = 14.sp
                )
                Text(
                    text = ui.content,
                    color = Color(0xFF111111),
                    fontSize = 16.sp,
                    modifier = Modifier.padding(top = 8.dp)
                )
                // The colours are ARGB with full alpha, and the date is the lightest of the three
                // greys used for name, content and date.
                Text(
                    text = ui.date,
                    color = Color(0xFFCACACA),
                    fontSize = 14.sp,
                    modifier = Modifier.padding(top = 12.dp)
                )
            }
            // A null contentDescription lets accessibility services skip the poster, and Crop
            // fills the 50 by 64 dp box inside 6dp rounded corners.
            Image(
                painter = painterResource(id = ui.posterRes),
                contentDescription = null,
                modifier = Modifier
                    .padding(start = 10.dp)
                    .size(width = 50.dp, height = 64.dp)
                    .clip(RoundedCornerShape(6.dp)),
                contentScale = ContentScale.Crop
            )
        }
        // A full-width box 1dp tall acts as the divider, drawn 20dp below the row.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 20.dp)
                .height(1.dp)
                .background(Color(0xFFF5F5F8))
        )
    }
}

/**
 * The preview uses a 390 by 844 dp frame and relies on the screen's default no-op callbacks.
 */
@Preview(showBackground = true, widthDp = 390, heightDp = 844)
@Composable
private fun MyCommentsScreenPreview() {
    EnjoydjappTheme(false, false) {
        MyCommentsScreen()
    }
}
