/*
 * Places ten Mine sub-pages in one composition and switches between them with a snapshot state
 * int. A single test walks through the change-phone flow, then the comment, like, message and
 * download pages. Every callback appends a label to the shared calls list. Each assertion compares
 * a whole sequence, which checks that every click reached the right callback and that disabled
 * buttons added nothing. The list is cleared between the two halves.
 */
package com.quadador.enjoydj.ui.feature.mine

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.quadador.enjoydj.ui.feature.mine.comment.MyCommentsScreen
import com.quadador.enjoydj.ui.feature.mine.download.DownloadedScreen
import com.quadador.enjoydj.ui.feature.mine.download.DownloadingScreen
import com.quadador.enjoydj.ui.feature.mine.like.MyLikesScreen
import com.quadador.enjoydj.ui.feature.mine.like.MyLikesTags
import com.quadador.enjoydj.ui.feature.mine.message.MessageCenterScreen
import com.quadador.enjoydj.ui.feature.mine.security.AccountSecurityScreen
import com.quadador.enjoydj.ui.feature.mine.security.ChangePhoneBindNewScreen
import com.quadador.enjoydj.ui.feature.mine.security.ChangePhoneCountdownScreen
import com.quadador.enjoydj.ui.feature.mine.security.ChangePhoneRequestCodeScreen
import com.quadador.enjoydj.ui.feature.mine.security.ChangePhoneResendScreen
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w412dp-h1400dp")
class MineSubPagesTest {
    @get:Rule
    val compose = createComposeRule()

    @Test
    fun accountCommentLikeMessageAndDownloadPagesCallTheirCallbacks() {
        val calls = mutableListOf<String>()
        // page is read inside setContent, so each assignment recomposes to another screen, and the
        // next finder waits for that recomposition.
        var page by mutableIntStateOf(0)
        compose.setContent {
            when (page) {
                0 -> AccountSecurityScreen(onPhoneClick = { calls += "phone" })
                // The label skip never appears in the expected list, because this page's confirm
                // button is disabled.
                1 -> ChangePhoneRequestCodeScreen(onRequestCodeClick = { calls += "request" }, onConfirmClick = { calls += "skip" })
                // Pages 2 and 3 use the same labels, so the expected sequence repeats resend and
                // verify.
                2 -> ChangePhoneCountdownScreen(onResendClick = { calls += "resend" }, onConfirmClick = { calls += "verify" })
                3 -> ChangePhoneResendScreen(onResendClick = { calls += "resend" }, onConfirmClick = { calls += "verify" })
                4 -> ChangePhoneBindNewScreen(onRequestCodeClick = { calls += "request" }, onConfirmClick = { calls += "bound" })
                5 -> MyCommentsScreen(onDeleteClick = { calls += "delete" })
                // The poster's argument is appended to the label, so a click on poster 1 records
                // poster1.
                6 -> MyLikesScreen(onPosterClick = { calls += "poster$it" })
                7 -> MessageCenterScreen(onLikeClick = { calls += "like$it" }, onReplyClick = { calls += "reply$it" })
                8 -> DownloadingScreen(onDownloadedTabClick = { calls += "downloaded" }, onContinueAllClick = { calls += "continueAll" })
                else -> DownloadedScreen(onDownloadingTabClick = { calls += "downloading" }, onContinueWatchClick = { calls += "watch$it" })
            }
        }

        compose.onNodeWithText("手机号").performClick()
        page = 1
        compose.onNodeWithText("获取短信验证码").performClick()
        // The request-code page's button stays disabled.
        compose.onNodeWithText("验证后绑定新手机号").assertIsNotEnabled().performClick()
        page = 2
        compose.onNodeWithText("23s后重新获取").performClick()
        compose.onNodeWithText("验证后绑定新手机号").performClick()
        page = 3
        compose.onNodeWithText("重新发送").performClick()
        compose.onNodeWithText("验证后绑定新手机号").performClick()
        page = 4
        compose.onNodeWithText("获取短信验证码").performClick()
        compose.onNodeWithText("确认更换手机号").performClick()
        // Trace: phone, request from page 1 (its confirm adds nothing), resend and verify from
        // page 2, the same pair from page 3, then request and bound from page 4.
        assertEquals(listOf("phone", "request", "resend", "verify", "resend", "verify", "request", "bound"), calls)

        calls.clear()
        page = 5
        compose.onNodeWithText("我的评论").assertExists()
        // There are several delete buttons, and the first one is clicked.
        compose.onAllNodesWithText("删除")[0].performClick()
        page = 6
        compose.onNodeWithTag(MyLikesTags.poster(1)).performClick()
        page = 7
        compose.onAllNodesWithText("赞")[0].performClick()
        // The argument of each message callback matches the position of the clicked node, which
        // gives like0 for the first like and reply1 for the second reply.
        compose.onAllNodesWithText("回复")[1].performClick()
        page = 8
        compose.onNodeWithText("全部继续").performClick()
        compose.onNodeWithText("已下载").performClick()
        page = 9
        compose.onNodeWithText("正在下载").performClick()
        // The tag's number becomes the argument of onContinueWatchClick, so the expected label is
        // watch2.
        compose.onNodeWithTag("downloaded_item_2").performClick()
        assertEquals(listOf("delete", "poster1", "like0", "reply1", "continueAll", "downloaded", "downloading", "watch2"), calls)
    }
}
