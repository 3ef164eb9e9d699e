/*
 * Tests the drama detail screens under Robolectric: the intro screen, which reads the catalog from
 * the started content SDK, and the episode selection screen with its range labels. Each test
 * renders one screen and passes counting lambdas as callbacks. It then clicks through the screen
 * and asserts what those callbacks received. The intro test also checks DetailRelatedDramaCache,
 * the shared holder that the screen fills with the dramas it loaded.
 */
package com.quadador.enjoydj.ui.feature.detail

import android.app.Application
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import com.quadador.enjoydj.sdk.DjxSdkManager
import com.quadador.enjoydj.sdk.DjxSdkState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DetailScreensTest {
    @get:Rule
    val compose = createComposeRule()

    @Test
    fun introShowsTheMostFavouredCatalogDramasAndHandsOnFollowAndSelection() {
        // The SDK has to reach Started before the screen is set, because the intro screen loads
        // its dramas from it; the wait allows up to ten seconds.
        DjxSdkManager.startIfNeeded(ApplicationProvider.getApplicationContext<Application>())
        compose.waitUntil(10_000) { DjxSdkManager.state.value is DjxSdkState.Started }
        // Clearing the shared cache makes this render load the dramas itself rather than reuse a
        // list from an earlier test, so the assertNotNull below proves the screen filled it.
        DetailRelatedDramaCache.dramas = null
        var follows = 0
        var selections = 0
        compose.setContent { DetailIntroScreen(onSelectEpisodesClick = { selections++ }, onFollowClick = { follows++ }) }

        // The six most favoured of the catalog, the top one first.
        compose.waitUntil(5_000) { compose.onAllNodesWithText("妈妈的第二春").fetchSemanticsNodes().isNotEmpty() }
        // A catalog drama that should fall outside the shown set must not be rendered.
        compose.onNodeWithText("隐世高手在都市").assertDoesNotExist()
        assertNotNull(DetailRelatedDramaCache.dramas)

        compose.onNodeWithTag(DetailIntroTags.Follow).performClick()
        compose.onNodeWithText("选集").performClick()
        // Comparing the pair checks both counters at once: each click reaches its own callback
        // exactly once and never the other one.
        assertEquals(1 to 1, follows to selections)
    }

    @Test
    fun selectionHandsOnTheTappedEpisode() {
        val episodes = mutableListOf<Int>()
        compose.setContent { DetailSelectionScreen(onEpisodeClick = { episodes += it }) }

        // performScrollTo brings the episode button into the visible part of its scrolling
        // container before it is clicked.
        compose.onNodeWithText("5").performScrollTo().performClick()
        assertEquals(listOf(5), episodes)
    }

    @Test
    fun rangeLabelsSwitchTheEpisodesShown() {
        val episodes = mutableListOf<Int>()
        compose.setContent { DetailSelectionScreen(onEpisodeClick = { episodes += it }) }
        // With no range chosen, the first range of 1 to 30 is shown, so 30 is present and 31 is
        // not.
        compose.onNodeWithText("30").assertExists()
        compose.onNodeWithText("31").assertDoesNotExist()

        // Choosing the second range swaps the whole set: 31 and 60 appear and 30 disappears.
        compose.onNodeWithText("31-60").performClick()
        compose.onNodeWithText("31").assertExists()
        compose.onNodeWithText("60").assertExists()
        compose.onNodeWithText("30").assertDoesNotExist()
        compose.onNodeWithText("45").performScrollTo().performClick()

        // The last range is shorter than thirty and ends at 65; clicking range labels never calls
        // onEpisodeClick, so the list still holds only 45.
        compose.onNodeWithText("61-65").performClick()
        compose.onNodeWithText("65").assertExists()
        compose.onNodeWithText("60").assertDoesNotExist()
        assertEquals(listOf(45), episodes)
    }
}
