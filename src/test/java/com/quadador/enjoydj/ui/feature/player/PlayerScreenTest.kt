/*
 * Runs PlayerScreen in a FragmentActivity against a local TelemetryServer, so the ad attribution
 * flag can be set and the ad logs read. The setup points telemetry at that server through a system
 * property and gives the device an android_id. It also resets the reporter singleton and turns ads
 * off; tests that want ads turn them on again. The drama lives in snapshot state, so an episode
 * click changes it and recomposes the player. The player's text is found by walking the decor
 * view. The tests cover one interstitial per drama, the history record, the swipe threshold,
 * unlocking and the ads-off case.
 */
package com.quadador.enjoydj.ui.feature.player

import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipe
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentActivity
import com.bytedance.sdk.djx.model.DJXDrama
import com.quadador.enjoydj.stubserver.TelemetryServer
import com.quadador.enjoydj.telemetry.DramaAdLifecycleReporter
import com.quadador.enjoydj.telemetry.DramaTelemetryNetwork
import com.quadador.enjoydj.ui.feature.ad.AppAdRepository
import com.quadador.enjoydj.ui.feature.app.SelectedDrama
import com.quadador.enjoydj.ui.feature.history.DramaHistoryRepository
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PlayerScreenTest {

    @get:Rule
    val rule = createAndroidComposeRule<FragmentActivity>()

    /**
     * JUnit creates a new instance for each test, so each test gets its own server, started here
     * and stopped in stopServer.
     */
    private val server = TelemetryServer().start()
    /**
     * Snapshot state: assigning a copy with a new index recomposes PlayerScreen with that episode.
     */
    private var drama by mutableStateOf<SelectedDrama?>(null)
    private val episodes = mutableListOf<Int>()
    private var backClicks = 0

    @Before
    fun pointTelemetryAtTheStandInServer() {
        // The property must be set before any telemetry client is built, because clients read the
        // base URL from it.
        System.setProperty(DramaTelemetryNetwork.BASE_URL_PROPERTY, server.baseUrl)
        // The server issues user tokens by android_id, which Robolectric leaves unset.
        Settings.Secure.putString(rule.activity.contentResolver, Settings.Secure.ANDROID_ID, "player-test")
        // The reporter is one per process and keeps the client of the first server it used.
        DramaAdLifecycleReporter::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        setAdsEnabled(false)
    }

    @After
    fun stopServer() = server.stop()

    private fun setAdsEnabled(enabled: Boolean) {
        // The server reports attribution 1 or 0, which the open-ad state refresh reads to decide
        // whether ads are on.
        server.isAttribution = if (enabled) 1 else 0
        // runBlocking returns only after the refresh has finished, so the player already sees the
        // new ad state when it starts.
        runBlocking { AppAdRepository(rule.activity).refreshOpenAdState() }
    }

    /** Plays [start] the way the app does: a chosen episode becomes the drama's episode. */
    private fun play(start: SelectedDrama) {
        drama = start
        rule.setContent {
            PlayerScreen(
                selectedDrama = drama,
                onBackClick = { backClicks++ },
                onEpisodeClick = { episode ->
                    episodes += episode
                    drama = drama?.copy(index = episode)
                },
            )
        }
    }

    private fun findText(text: String): TextView? = rule.activity.window.decorView.findText(text)

    private fun awaitScreen(text: String) = rule.waitUntil(5_000) { findText(text) != null }

    /**
     * Each ad log is a map of fields; only logs for the insert ad type are kept.
     */
    private fun insertAdLogs() = server.adLogs.filter { it["adType"] == "insert" }

    @Test
    fun playsTheDramaWithTheSelectorShowsTheStartInterstitialOnceAndRecordsHistory() {
        setAdsEnabled(true)
        play(SelectedDrama(1002L, 2, "重生之豪门千金", total = 65))

        awaitScreen("重生之豪门千金\n第2集 / 共65集")
        // The wait lasts until an insert log reports an impression, that is, impress equal to 1.
        rule.waitUntil(5_000) { insertAdLogs().any { it["impress"] == "1" } }

        // Another episode of the same drama shows no second interstitial.
        findText("第2集｜全65集·选集")!!.performClick()
        rule.waitForIdle()
        // The selector opens as a dialog with its own window, so the search for episode 3 starts
        // at the dialog's decor view.
        ShadowDialog.getLatestDialog().window!!.decorView.findText("3")!!.performClick()
        awaitScreen("重生之豪门千金\n第3集 / 共65集")
        assertEquals(listOf(3), episodes)
        // All insert logs share one requestId, so changing episodes within the same drama
        // requested no second interstitial.
        assertEquals(1, insertAdLogs().map { it["requestId"] }.toSet().size)

        // The player dropped History's cache, so History reads the watched episode afresh.
        var history: List<DJXDrama> = emptyList()
        DramaHistoryRepository.load(onSuccess = { history = it }, onError = {})
        rule.waitForIdle()
        // The most recent history entry is 1002 at episode 3, the episode reached through the
        // selector.
        assertEquals(1002L to 3, history.first().let { it.id to it.index })

        rule.onNodeWithTag("player_back_button").performClick()
        assertEquals(1, backClicks)
    }

    @Test
    fun onlyAVerticalSwipeOf72dpOrMoreMovesOneEpisode() {
        play(SelectedDrama(1001L, 2, "总裁的契约新娘", total = 80))
        awaitScreen("总裁的契约新娘\n第2集 / 共80集")
        // Swipe lengths in pixels for this density: 40 dp stays below the 72 dp threshold, and 160
        // dp goes beyond it.
        val short = with(rule.density) { 40.dp.toPx() }
        val long = with(rule.density) { 160.dp.toPx() }

        // An upward swipe from the screen centre that is too short must not change the episode.
        rule.onNodeWithTag("player_screen").performTouchInput { swipe(center, center - Offset(0f, short)) }
        rule.waitForIdle()
        assertTrue(episodes.isEmpty())

        // The longer upward swipe moves exactly one episode, from 2 to 3.
        rule.onNodeWithTag("player_screen").performTouchInput { swipe(center, center - Offset(0f, long)) }
        awaitScreen("总裁的契约新娘\n第3集 / 共80集")
        assertEquals(listOf(3), episodes)
    }

    @Test
    fun confirmingTheUnlockDialogUnlocksTheLockedEpisode() {
        // The stand-in's config plays 5 free episodes, so episode 6 is locked.
        play(SelectedDrama(1003L, 6, "萌宝来袭：爹地请接招", total = 72))
        awaitScreen("萌宝来袭：爹地请接招\n第6集 未解锁")

        // Confirming the unlock dialog replaces the locked label with the episode count.
        rule.onNodeWithText("确定").performClick()

        awaitScreen("萌宝来袭：爹地请接招\n第6集 / 共72集")
    }

    @Test
    fun withAdsOffNoInterstitialIsRequested() {
        play(SelectedDrama(1004L, 1, "战神归来", total = 90))
        awaitScreen("战神归来\n第1集 / 共90集")
        // The sleep gives a background ad request time to reach the server, because waitForIdle
        // does not wait for network work.
        Thread.sleep(1_000)
        rule.waitForIdle()

        assertTrue(insertAdLogs().isEmpty())
    }
}

/**
 * The same depth-first search for an exact TextView text as in the home test, kept private to this
 * file.
 */
private fun View.findText(text: String): TextView? = when (this) {
    is TextView -> takeIf { it.text.toString() == text }
    is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).findText(text) }
    else -> null
}
