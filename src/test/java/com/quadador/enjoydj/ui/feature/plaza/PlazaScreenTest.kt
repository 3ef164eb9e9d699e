/*
 * Checks the plaza screen under Robolectric, with the content SDK started through DjxSdkManager
 * before each test. The catalog must appear, and a tap must hand on the drama or the bottom tab.
 * The search field must narrow the list and fall back to a no-result row. No feed-ad cell may sit
 * between drama rows once the open-ad state says ads are off. A feed-ad card composed while its
 * key is still claimed as loading must show the ad saved for that key later. Rows are found by
 * their visible Chinese text, so changed copy or catalog titles break these tests.
 */
package com.quadador.enjoydj.ui.feature.plaza

import android.app.Application
import androidx.compose.ui.test.getUnclippedBoundsInRoot
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import com.bytedance.sdk.djx.model.DJXDrama
import com.quadador.enjoydj.sdk.DjxSdkManager
import com.quadador.enjoydj.sdk.DjxSdkState
import com.quadador.enjoydj.sdk.ads.PangleAdManager
import com.quadador.enjoydj.sdk.ads.PangleFeedAdRequest
import com.quadador.enjoydj.telemetry.DramaAdLifecycleReporter
import com.quadador.enjoydj.telemetry.TestTelemetryServer
import com.quadador.enjoydj.ui.common.AppDestination
import com.quadador.enjoydj.ui.feature.ad.AppAdRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1400dp")
class PlazaScreenTest {
    @get:Rule
    val compose = createComposeRule()

    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Before
    fun startContentSdk() {
        // The wait polls the manager's state for up to 10 seconds after the start request and
        // fails the setup with a timeout if Started never arrives; every test needs the catalog
        // the started SDK serves.
        DjxSdkManager.startIfNeeded(app)
        compose.waitUntil(10_000) { DjxSdkManager.state.value is DjxSdkState.Started }
    }

    @Test
    fun plazaShowsTheCatalogAndHandsOnTheTappedDramaAndTab() {
        // Callbacks are collected into lists rather than flags, so the assertions also catch a
        // callback fired twice or with the wrong value.
        val opened = mutableListOf<DJXDrama>()
        val tabs = mutableListOf<AppDestination>()
        compose.setContent { PlazaScreen(onOpenPlayer = { opened += it }, onDestinationClick = { tabs += it }) }

        // Polls through shows, which counts matching nodes without asserting, until the first
        // catalog title is on screen.
        compose.waitUntil(5_000) { shows("总裁的契约新娘") }
        compose.onNodeWithText("全80集").assertExists()
        compose.onNodeWithText("加载中...").assertDoesNotExist()

        compose.onNodeWithText("总裁的契约新娘").performClick()
        // Exactly one drama must be handed on, id 1001 at episode index 1.
        assertEquals(listOf(1001L to 1), opened.map { it.id to it.index })

        compose.onNodeWithText("排行榜").performClick()
        assertEquals(listOf(AppDestination.Rank), tabs)
    }

    @Test
    fun searchNarrowsByTitleAndShowsTheNoResultRowWhenNothingMatches() {
        compose.setContent { PlazaScreen() }
        compose.waitUntil(5_000) { shows("总裁的契约新娘") }

        // performTextReplacement swaps the whole field text, so the second query does not append
        // to the first.
        compose.onNodeWithTag(PlazaTags.Search).performTextReplacement("神医")
        compose.onNodeWithText("神医下山").assertExists()
        compose.onNodeWithText("神医萌宝").assertExists()
        compose.onNodeWithText("总裁的契约新娘").assertDoesNotExist()
        // While any title matches, the no-result row must stay hidden.
        compose.onNodeWithText("未找到相关短剧").assertDoesNotExist()

        compose.onNodeWithTag(PlazaTags.Search).performTextReplacement("没有这部剧")
        compose.onNodeWithText("未找到相关短剧").assertExists()
        compose.onNodeWithText("神医下山").assertDoesNotExist()
    }

    @Test
    fun withAdsOffNoFeedAdRowSitsBetweenTheDramaRows() {
        // The server answers is_attribution=0, so the open-ad state resolves to ads off.
        val server = TestTelemetryServer.start()
        // Ads-off is forced for this one refresh only; the finally block sets the server back to 1
        // even when the refresh throws.
        server.isAttribution = 0
        try {
            // runBlocking waits for the refresh to complete, so the stored state is settled before
            // areAdsEnabled reads it.
            runBlocking { AppAdRepository(app).refreshOpenAdState() }
        } finally {
            server.isAttribution = 1
        }
        assertFalse(AppAdRepository.areAdsEnabled(app))

        compose.setContent { PlazaScreen() }
        compose.waitUntil(5_000) { shows("复仇千金") }

        // Catalog items 1, 4 and 7 start rows 1-3; a feed-ad cell would follow every sixth drama,
        // so with ads off the second gap is no larger than the first.
        val row1 = compose.onNodeWithText("总裁的契约新娘").getUnclippedBoundsInRoot().top
        val row2 = compose.onNodeWithText("战神归来").getUnclippedBoundsInRoot().top
        val row3 = compose.onNodeWithText("复仇千金").getUnclippedBoundsInRoot().top
        // Tops are compared as dp floats within 0.5: tops of 0, 200 and 400 give equal gaps and
        // pass, while any cell between rows 2 and 3 pushes the third top past 400 and fails.
        assertEquals((row2 - row1).value, (row3 - row2).value, 0.5f)
    }

    @Test
    fun aFeedCardComposedWhileThePreloaderStillLoadsItsKeyShowsThatAdOnceLoaded() {
        TestTelemetryServer.start()
        runBlocking { AppAdRepository(app).refreshOpenAdState() }
        // The preloader has claimed the key and its request is still out.
        assertTrue(PlazaFeedAdCache.markLoading("plaza_feed_1"))
        compose.setContent { PlazaFeedAdCard(adKey = "plaza_feed_1") }

        val ad = runBlocking { PangleAdManager.from(app).feed.load(PangleFeedAdRequest("103975262", 314f), app).first() }
        val session = DramaAdLifecycleReporter.from(app).createSession("103975262", "feed", "plaza_feed")
        // Saving only after composition checks that the card reacts to a later save for its key
        // instead of reading the cache once.
        PlazaFeedAdCache.save("plaza_feed_1", ad, session)
        // Passes once the ad's express view has a parent, that is, once the card has placed it in
        // its layout.
        compose.waitUntil(5_000) { ad.expressAdView().parent != null }
    }

    /**
     * Counts nodes with exactly this text without asserting, so it can be polled inside waitUntil.
     */
    private fun shows(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
}
