/*
 * Renders a message-center screen: a top bar with a back action above a scrolling list of
 * interaction messages drawn from a fixed in-file list. Each entry shows a header row, an action
 * line, an optional reply line, a quoted summary, and like and reply actions that appear only
 * while the entry is not liked. Taps are reported to the caller as the entry's list index, and the
 * screen keeps no state of its own.
 */
package com.quadador.enjoydj.ui.feature.mine.message

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.quadador.enjoydj.ui.common.SimpleTopBar
import com.quadador.enjoydj.ui.theme.EnjoydjappTheme

/**
 * All three callbacks default to no-ops, so the screen can be shown without wiring, as the preview
 * does; the like and reply callbacks receive the tapped entry's position in messageItems.
 */
@Composable
fun MessageCenterScreen(
    onBackClick: () -> Unit = {},
    onLikeClick: (Int) -> Unit = {},
    onReplyClick: (Int) -> Unit = {}
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
            .testTag(MessageCenterTags.Screen)
    ) {
        SimpleTopBar(
            title = MessageCenterTitle,
            onBackClick = onBackClick
        )
        LazyColumn(
            modifier = Modifier.fillMaxSize()
        ) {
            // The index passed to the callbacks is the position in messageItems, which stays
            // stable because the list is a fixed private value.
            itemsIndexed(messageItems) { index, item ->
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp)
                ) {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        Text(text = item.title)
                        Text(text = item.time, color = Color.Gray)
                    }
                    Text(text = item.action)
                    // The reply line is drawn only when both parts are present; the third sample
                    // entry sets neither, so it shows no reply line.
                    if (item.replyPrefix != null && item.replyValue != null) {
                        Text(text = "${item.replyPrefix}${item.replyValue}")
                    }
                    // A deleted comment replaces the quoted summary
                    if (item.deleted) {
                        Text(text = CommentDeletedText, color = Color.Gray)
                    } else {
                        Text(text = item.summary, color = Color.Gray)
                    }
                    // A liked entry hides the whole action row, reply included, so the fourth
                    // sample entry offers no taps at all.
                    if (!item.liked) {
                        Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                            // Only the text itself is clickable, not the surrounding row, so the
                            // tap area is the label's size.
                            Text(
                                text = LikeText,
                                modifier = Modifier.clickable { onLikeClick(index) }
                            )
                            Text(
                                text = ReplyText,
                                modifier = Modifier.clickable { onReplyClick(index) }
                            )
                        }
                    }
                }
            }
        }
    }
}

@Preview(showBackground = true)
@Composable
private fun MessageCenterScreenPreview() {
    // The preview calls the screen with its default no-op callbacks, so taps in it do nothing.
    EnjoydjappTheme(false, false) {
        MessageCenterScreen()
    }
}

/**
 * Sample entries cover each branch: the first has a reply line, the second is deleted, the third
 * is a plain like with no reply, and the fourth is already liked.
 */
private val messageItems = listOf(
    InteractiveMessageUi(
        title = MessageUserNameText,
        time = "2025-07",
        action = ReplyCommentText,
        summary = SummaryText,
        replyPrefix = ReplyPrefixText,
        replyValue = ReplyValueText
    ),
    InteractiveMessageUi(
        title = MessageUserNameText,
        time = "2025-07",
        action = ReplyCommentText,
        summary = SummaryText,
        deleted = true
    ),
    InteractiveMessageUi(
        title = MessageUserNameText,
        time = "2025-07",
        action = LikeCommentText,
        summary = SummaryText
    ),
    InteractiveMessageUi(
        title = MessageUserNameText,
        time = "2025-07",
        action = ReplyCommentText,
        summary = SummaryText,
        replyPrefix = ReplyPrefixText,
        replyValue = ReplyValueText,
        liked = true
    )
)

/**
 * All visible text is held as private constants written with Unicode escapes, so the layout code
 * refers to the strings only by name.
 */
private const val MessageCenterTitle: String = "\u4e92\u52a8\u6d88\u606f"
private const val MessageUserNameText: String = "\u561f\u561f"
private const val ReplyCommentText: String = "\u56de\u590d\u4f60\u7684\u8bc4\u8bba"
private const val LikeCommentText: String = "\u8d5e\u4e86\u4f60\u7684\u8bc4\u8bba"
private const val SummaryText: String =
    "\u4eba\u751f\u5c31\u50cf\u4e00\u6b21\u65c5\u884c\uff0c\u5728\u4e4e\u7684\u4e0d\u662f\u76ee\u7684\u5730..."
private const val ReplyPrefixText: String = "\u56de\u590d\u4f60\uff1a"
private const val ReplyValueText: String = "\u6ca1\u9519\u6ca1\u9519\uff0c\u5927\u5144\u5f1f\uff01"
private const val LikeText: String = "\u8d5e"
private const val ReplyText: String = "\u56de\u590d"
private const val CommentDeletedText: String = "\u8be5\u8bc4\u8bba\u5df2\u5220\u9664"
