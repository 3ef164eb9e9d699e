/*
 * Checks the rank screen under Robolectric, with the content SDK initialised from the settings
 * asset and started before each test. The first test reads the ranking the screen leaves in
 * RankDramaCache. It expects the all tab ordered by favourite count and the new-drama tab by
 * highest id, each capped at 20 rows. The chosen tab must survive a saved-state restore, and a
 * tapped row must be handed on by drama id. The second test seeds the disk cache through
 * AppCacheManager and expects the screen to show that list, and keep it in memory, when the
 * service cannot answer.
 */
package com.quadador.enjoydj.ui.feature.rank

import android.app.Application
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.StateRestorationTester
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.test.core.app.ApplicationProvider
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.model.DJXDrama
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
class RankScreenTest {
    @get:Rule
    val compose = createComposeRule()

    @Before
    fun startContentSdk() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        AppCacheManager.initialize(app)
        // RankDramaCache lives for the whole process, so it is cleared here to make each test load
        // or fall back afresh.
        RankDramaCache.dramas = null
        DJXSdk.init(app, "sdk_setting_5797072.json", createDjxSdkConfig(app))
        // A failed start throws from the listener's assertTrue.
        DJXSdk.start { success, _, _ -> assertTrue(success) }
    }

    @Test
    fun ranksTheTopTwentyPerTabKeepsTheTabAndHandsOnTheTappedDrama() {
        val restorer = StateRestorationTester(compose)
        var opened: RankDramaItem? = null
        restorer.setContent { RankScreen(onItemClick = { opened = it }) }

        // Read from the cache the screen fills while composing; the !! fails the test if it stayed
        // null.
        val all = RankDramaCache.dramas!!
        // More than 20 dramas are needed for the 20-row cap to be checked at all.
        assertTrue(all.size > 20)
        compose.onNodeWithTag(RankTags.rankItem(0)).assert(hasText(all.maxBy { it.favoriteCount }.title))

        // The new tab's list starts at its own rank 1.
        val newest = all.maxBy { it.id }
        // The new-drama tab ranks by id, so the highest id comes first.
        compose.onNodeWithTag(RankTags.TabNewDrama).performClick()
        compose.onNodeWithTag(RankTags.rankItem(0)).assert(hasText(newest.title))
        compose.onNodeWithTag(RankTags.RankList).performScrollToIndex(19)
        // Row index 19 carries rank label 20 and no row index 20 exists: each tab stops at 20.
        compose.onNodeWithTag(RankTags.rankItem(19)).assert(hasText("20"))
        compose.onNodeWithTag(RankTags.rankItem(20)).assertDoesNotExist()
        compose.onNodeWithTag(RankTags.RankList).performScrollToIndex(0)
        // After the restore, row 0 must still be the newest drama, which shows that the new-drama
        // tab was kept rather than reset to the all tab.
        restorer.emulateSavedInstanceStateRestore()
        compose.onNodeWithTag(RankTags.rankItem(0)).assert(hasText(newest.title)).performClick()
        // The handed-on item carries the tapped drama's id as dramaId.
        assertEquals(newest.id, opened?.dramaId)
    }

    @Test
    fun showsTheCachedRankingWhenTheServiceCannotAnswer() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // init runs again without a start, so the service cannot answer and only the disk cache is
        // left.
        DJXSdk.init(app, "sdk_setting_5797072.json", createDjxSdkConfig(app))
        val cached = DJXDrama().apply { id = 9001; title = "缓存榜首" }
        // Saved under the rank_all_dramas key before composition, so the screen finds it on its
        // first load.
        AppCacheManager.saveDramaList("rank_all_dramas", listOf(cached))

        compose.setContent { RankScreen() }

        compose.onNodeWithTag(RankTags.rankItem(0)).assert(hasText("缓存榜首"))
        compose.onNodeWithTag(RankTags.rankItem(1)).assertDoesNotExist()
        // The disk hit is kept in memory for the next visit.
        assertEquals(listOf(9001L), RankDramaCache.dramas!!.map { it.id })
    }
}
