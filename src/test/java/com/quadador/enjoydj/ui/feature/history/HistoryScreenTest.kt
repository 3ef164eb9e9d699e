/*
 * Tests the play-history screen against a content SDK that the setup starts with two recorded
 * watches. It checks the rows and their progress, the continue button, the favourite toggle and
 * clearing the history. The setup first clears the app cache state of both DramaHistoryRepository
 * and WatchlistRepository, so every test sees only those two watches. The favourite test compares
 * drawn pixels of the first row's button and also checks both repositories. The clear test checks
 * the list on screen, the stored cache entry and a reload from the service.
 */
package com.quadador.enjoydj.ui.feature.history

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.model.DJXDrama
import com.quadador.enjoydj.cache.AppCacheManager
import com.quadador.enjoydj.sdk.createDjxSdkConfig
import com.quadador.enjoydj.ui.feature.watchlist.WatchlistRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
class HistoryScreenTest {
    @get:Rule
    val compose = createComposeRule()

    @Before
    fun startContentSdkWithTwoWatchedDramas() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        AppCacheManager.initialize(app)
        // Dropping the in-memory lists of both repositories makes each test load from the SDK
        // started below, not from lists held over from an earlier test.
        DramaHistoryRepository.invalidateCache()
        WatchlistRepository.invalidateCache()
        DJXSdk.init(app, "sdk_setting_5797072.json", createDjxSdkConfig(app))
        // The callback asserts that start reported success; the remaining callback arguments are
        // ignored.
        DJXSdk.start { success, _, _ -> assertTrue(success) }
        // What the drama widget records while episodes play: 1001 at episode 3, then 1002 at 5.
        DJXSdk.content.recordWatched(1001, 3)
        // Recorded last, 1002 becomes row 0, which the tests address through the tags ending in
        // _0.
        DJXSdk.content.recordWatched(1002, 5)
    }

    @Test
    fun listsWatchedDramasWithProgressAndContinues() {
        var continued: DJXDrama? = null
        compose.setContent { HistoryScreen(onContinueWatchClick = { continued = it }) }

        compose.onNodeWithText("重生之豪门千金").assertExists()
        // Each row's progress shows the watched episode over the drama's total: 5 of 65 for 1002,
        // and 3 of 80 for 1001.
        compose.onNodeWithText("看过5/65集").assertExists()
        compose.onNodeWithText("看过3/80集").assertExists()
        compose.onNodeWithTag("history_continue_watch_0").performClick()
        assertEquals(1002L, continued?.id)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun favouriteToggleUpdatesTheRowAndTheWatchlist() {
        assertEquals(emptyList<Long>(), watchlistIds())
        compose.setContent { HistoryScreen() }
        // The colour before any toggle, kept to check that the second click restores it.
        val unfavoured = favouriteButtonColour()

        compose.onNodeWithTag("history_favorite_0").performClick()
        compose.waitForIdle()
        // The row's button turns grey at once.
        assertEquals(0xFFF2F2F2.toInt(), favouriteButtonColour())
        // The repository's list must be non-null once the screen has loaded, and the toggle
        // updates the matching drama's isFavor in it.
        assertTrue(DramaHistoryRepository.dramas!!.first { it.id == 1002L }.isFavor)
        // The favourite also reaches the watchlist, as the next non-forced watchlist load returns
        // it.
        assertEquals(listOf(1002L), watchlistIds())

        compose.onNodeWithTag("history_favorite_0").performClick()
        compose.waitForIdle()
        assertTrue(!DramaHistoryRepository.dramas!!.first { it.id == 1002L }.isFavor)
        assertEquals(emptyList<Long>(), watchlistIds())
        // Toggling back restores the repository flag, the watchlist and the button's original
        // colour.
        assertEquals(unfavoured, favouriteButtonColour())
    }

    /** The first row's favourite button as the screen draws it, sampled left of its icon. */
    private fun favouriteButtonColour(): Int {
        // fetchSemanticsNode fails the test unless exactly one node carries the tag.
        val button = compose.onNodeWithTag("history_favorite_0").fetchSemanticsNode()
        // The node's root is cast to ViewRootForTest to reach the Android View that hosts the
        // composition, because only a View can be drawn into the bitmap.
        val screen = (button.root as ViewRootForTest).view
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        val bounds = button.boundsInRoot
        // boundsInRoot is in the root's pixels, the same space as the bitmap; for a button at left
        // 300 and width 80 the sample is at x = 308 on its vertical centre.
        return bitmap.getPixel((bounds.left + bounds.width / 10).toInt(), bounds.center.y.toInt())
    }

    @Test
    fun clearingAfterConfirmationEmptiesTheListAndTheCache() {
        var managed = false
        compose.setContent { HistoryScreen(onManageClick = { managed = true }) }

        // The manage button is clicked first, so onManageClick must have fired by the time of the
        // asserts below.
        compose.onNodeWithTag("history_manage").performClick()
        compose.onNodeWithText("清空").performClick()

        // onFirst tolerates the empty-history message appearing in more than one node.
        compose.onAllNodesWithText("暂无播放历史").onFirst().assertExists()
        compose.onNodeWithText("重生之豪门千金").assertDoesNotExist()
        assertTrue(managed)
        // The repository keeps an empty list, not null, after clearing.
        assertEquals(emptyList<DJXDrama>(), DramaHistoryRepository.dramas)
        // The stored list under the history_dramas key is emptied as well; the !! requires that it
        // still exists.
        assertEquals(0, AppCacheManager.loadDramaList("history_dramas")!!.size)
        var fromService: List<DJXDrama>? = null
        // Passing true asks for a load from the service, so this proves the SDK's own record was
        // cleared too, not only the local copies.
        DramaHistoryRepository.load(true, onSuccess = { fromService = it }, onError = {})
        // The !! holds only if load called onSuccess before returning.
        assertEquals(0, fromService!!.size)
    }

    /** The watchlist as a later, non-forced load serves it (from its cache when that is still valid). */
    private fun watchlistIds(): List<Long>? {
        // ids stays null when load does not call onSuccess before returning, and the caller's
        // assertion then fails.
        var ids: List<Long>? = null
        WatchlistRepository.load(onSuccess = { list -> ids = list.map { it.id } }, onError = {})
        return ids
    }
}
