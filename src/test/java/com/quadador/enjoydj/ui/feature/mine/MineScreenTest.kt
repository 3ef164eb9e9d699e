/*
 * Renders the Mine tab after the SDK has started and one watch of drama 1001 has been recorded. It
 * checks that the history row shows the progress, and that clicking the row hands on the drama
 * with the watched episode. It also checks that tool rows pass their labels to onToolClick.
 */
package com.quadador.enjoydj.ui.feature.mine

import android.app.Application
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.model.DJXDrama
import com.quadador.enjoydj.sdk.DjxSdkManager
import com.quadador.enjoydj.sdk.DjxSdkState
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w412dp-h1400dp")
class MineScreenTest {
    @get:Rule
    val compose = createComposeRule()

    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Test
    fun mineShowsTheWatchedHistoryAndHandsOnTheDramaAndTheTools() {
        DjxSdkManager.startIfNeeded(app)
        // The SDK must be started before recordWatched below, because the watch goes through
        // DJXSdk.content.
        compose.waitUntil(10_000) { DjxSdkManager.state.value is DjxSdkState.Started }
        // Watching episode 3 of 1001 puts it into the content service's history.
        DJXSdk.content.recordWatched(1001L, 3)

        val opened = mutableListOf<DJXDrama>()
        val tools = mutableListOf<String>()
        compose.setContent { MineScreen(onHistoryItemClick = { opened += it }, onToolClick = { tools += it }) }

        // History loads asynchronously, so the test waits up to five seconds for the progress
        // text; once it is shown, the empty-history message must be gone.
        compose.waitUntil(5_000) { compose.onAllNodesWithText("看过3/80集").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("暂无播放历史").assertDoesNotExist()
        compose.onNodeWithText("总裁的契约新娘").performClick()
        // The handed-on drama's index is 3, the recorded episode, not the first one.
        assertEquals(listOf(1001L to 3), opened.map { it.id to it.index })

        // performScrollTo brings each tool row into view if needed before it is clicked.
        compose.onNodeWithText("设置").performScrollTo().performClick()
        compose.onNodeWithText("未成年模式").performScrollTo().performClick()
        assertEquals(listOf("设置", "未成年模式"), tools)
    }
}
