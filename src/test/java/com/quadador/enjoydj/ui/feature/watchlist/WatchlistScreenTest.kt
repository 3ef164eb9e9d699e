/*
 * Checks the watchlist screen and its manage screen under Robolectric. Before each test the disk
 * cache is set up, the repository's cache is dropped and the content SDK is initialised, but only
 * the first test starts it. That test sees the empty state and favours a drama through the
 * service. It then recomposes the screen as a new visit and checks that each tap reaches its own
 * callback, in order. The second test expects the error text when the SDK never started, and the
 * third counts selections on the manage screen.
 */
package com.quadador.enjoydj.ui.feature.watchlist

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.IDJXService
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.model.DJXError
import com.bytedance.sdk.djx.model.DJXOthers
import com.quadador.enjoydj.cache.AppCacheManager
import com.quadador.enjoydj.sdk.createDjxSdkConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WatchlistScreenTest {
    @get:Rule
    val compose = createComposeRule()

    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun initContentSdk() {
        AppCacheManager.initialize(app)
        // Drops favourites cached by an earlier test, so each test loads from the service.
        WatchlistRepository.invalidateCache()
        DJXSdk.init(app, "sdk_setting_5797072.json", createDjxSdkConfig(app))
    }

    @Test
    fun showsFavouritesOrTheEmptyStateAndHandsOnEachTap() {
        DJXSdk.start { _, _, _ -> }
        val calls = mutableListOf<String>()
        var opened: DJXDrama? = null
        // Bumping visit changes the key, which disposes the screen and composes a fresh one, as
        // when the user comes back, so the favourites are loaded again.
        var visit by mutableIntStateOf(0)
        compose.setContent {
            key(visit) {
                WatchlistScreen(
                    onManageClick = { calls += "manage" },
                    onDramaClick = { opened = it },
                    onHistoryClick = { calls += "history" },
                    onBrowseClick = { calls += "browse" },
                )
            }
        }
        // With no favourites the empty state offers this button, which fires onBrowseClick, so
        // browse is the first call recorded.
        compose.onNodeWithText("去追剧").performClick()

        // Favours drama 1004 at episode 3; onError throws, so a refused favour fails here rather
        // than at the later text lookup.
        DJXSdk.service().favorDrama(1004, 3, true, object : IDJXService.IDJXCallback<Any> {
            override fun onSuccess(data: Any?, others: DJXOthers?) = Unit
            override fun onError(error: DJXError) = throw AssertionError(error.msg)
        })
        visit++
        compose.onNodeWithText("战神归来").performClick()
        compose.onNodeWithText("播放历史").performClick()
        compose.onNodeWithTag(WatchlistTags.Manage).performClick()

        assertEquals(1004L, opened?.id)
        // The list also checks the order: browse from the empty state, then history, then manage.
        assertEquals(listOf("browse", "history", "manage"), calls)
    }

    @Test
    fun showsTheErrorWhenTheContentSdkHasNotStarted() {
        // No start here, so the screen must show the not-initialised error and still offer the
        // browse button.
        compose.setContent { WatchlistScreen() }

        compose.onNodeWithText("DJX SDK 尚未初始化").assertExists()
        compose.onNodeWithText("去追剧").assertExists()
    }

    @Test
    fun manageCountsTheSelectionAndCancels() {
        var cancelled = false
        compose.setContent { WatchlistManageScreen(onCancelClick = { cancelled = true }) }

        // The manage screen opens with one drama selected; select-all raises the count to 9.
        compose.onNodeWithText("已选择 1 部").assertExists()
        compose.onNodeWithTag(WatchlistManageTags.SelectAll).performClick()
        compose.onNodeWithText("已选择 9 部").assertExists()
        compose.onNodeWithTag(WatchlistManageTags.Cancel).performClick()
        assertTrue(cancelled)
    }
}
