/*
 * Tests the settings list and how it works with DramaAppState. Row clicks hand a key to onRowClick
 * and the logout row calls its own callback. The play-settings switch writes auto-mute into
 * MineSettingsStore through the app state. Clearing the cache sets the app state, the store and
 * AppCacheManager to zero. Rows whose labels are hidden are reached by index among the › markers,
 * so the order of rows on screen matters to these tests.
 */
package com.quadador.enjoydj.ui.feature.mine.settings

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.bytedance.sdk.djx.model.DJXDrama
import com.quadador.enjoydj.cache.AppCacheManager
import com.quadador.enjoydj.ui.feature.app.DramaAppState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w412dp-h1400dp")
class SettingsScreenTest {
    @get:Rule
    val compose = createComposeRule()

    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Test
    fun rowsHandOnTheirKeysAndThePlaySwitchStoresAutoMute() {
        val keys = mutableListOf<String>()
        val appState = DramaAppState(context = app)
        // Setting this flag mid-test swaps the composition from the settings list to the
        // play-settings page.
        var onPlaySettings by mutableStateOf(false)
        compose.setContent {
            if (onPlaySettings) {
                PlaySettingsOnScreen(
                    checked = appState.autoMuteEnabled,
                    onSwitchClick = { appState.updateAutoMuteEnabled(!appState.autoMuteEnabled) },
                )
            } else {
                SettingsScreen(onRowClick = { keys += it }, onLogoutClick = { keys += "logout" })
            }
        }

        // The first two rows' labels are hidden; they hand on the privacy and agreement keys.
        compose.onAllNodesWithText("›")[0].performClick()
        compose.onAllNodesWithText("›")[1].performClick()
        compose.onNodeWithText("个人信息收集清单").performClick()
        compose.onNodeWithText("第三方信息共享清单").performClick()
        compose.onNodeWithText("退出当前账号").performClick()
        // Labelled rows hand on their own label as the key, while the hidden rows hand on the
        // named constants.
        assertEquals(listOf(PrivacyPolicyKey, UserAgreementKey, "个人信息收集清单", "第三方信息共享清单", "logout"), keys)

        // Auto-mute starts on; the On page's switch turns it off in the store.
        assertTrue(MineSettingsStore(app).autoMuteEnabled)
        onPlaySettings = true
        compose.onNodeWithTag("play_settings_on_switch").performClick()
        assertFalse(MineSettingsStore(app).autoMuteEnabled)
    }

    @Test
    fun clearingTheCacheResetsTheShownAndStoredSize() {
        // Saving a list gives the cache a non-zero size, so clearing has something to reset.
        AppCacheManager.saveDramaList("settings_test", listOf(DJXDrama().apply { id = 1; title = "归来" }))
        val appState = DramaAppState(context = app)
        // cacheBytes reflects the cache only after refreshCacheBytes has measured it.
        appState.refreshCacheBytes()
        assertTrue(appState.cacheBytes > 0)

        compose.setContent {
            SettingsScreen(cacheBytes = appState.cacheBytes, onClearCacheClick = appState::clearCacheBytes)
        }
        // The cache row's label is hidden: it is the seventh row, after the two sections above it.
        compose.onAllNodesWithText("›")[6].performClick()

        // The click path ends in clearCacheBytes, which zeroes the shown value, the stored value
        // and the cache itself.
        assertEquals(0L, appState.cacheBytes)
        assertEquals(0L, MineSettingsStore(app).cacheBytes)
        assertEquals(0L, AppCacheManager.cacheBytes())
    }
}
