/*
 * Checks the settings info pages: the permission list taken from the manifest, personal-info
 * collection, the privacy settings state and the third-party sharing list. The sharing list shows
 * a local list when no sdkUrl is given, and a web page when one is given. The Android compose rule
 * on ComponentActivity lets the test find the WebView in the activity's view tree and read its
 * last loaded URL through the Robolectric shadow.
 */
package com.quadador.enjoydj.ui.feature.mine.settings

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.activity.ComponentActivity
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performScrollTo
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class InfoListScreensTest {
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()

    @Test
    fun listsShowDeclaredPermissionsPersonalInfoAndThirdParties() {
        // The manifest declares INTERNET and ACCESS_NETWORK_STATE.
        var page by mutableIntStateOf(0)
        compose.setContent {
            when (page) {
                0 -> SystemPermissionListScreen()
                1 -> PersonalInfoCollectionScreen()
                2 -> PrivacySettingsScreen(hasAcceptedPrivacyPolicy = true)
                else -> ThirdPartyInfoSharingScreen()
            }
        }
        compose.onNodeWithText("网络访问").assertExists()
        compose.onNodeWithText("网络状态").assertExists()
        // With declared permissions present, the fallback message for an empty list must not be
        // rendered.
        compose.onNodeWithText("当前未声明额外权限").assertDoesNotExist()

        page = 1
        compose.onNodeWithText("观看记录与播放进度").assertExists()

        page = 2
        // hasAcceptedPrivacyPolicy = true renders the accepted state.
        compose.onNodeWithText("已同意").assertExists()

        page = 3
        // The entry lies further down the local list, so it is scrolled into view; without an
        // sdkUrl no web page is shown.
        compose.onNodeWithText("Pangle Mediation SDK").performScrollTo().assertExists()
        compose.onNodeWithTag("web_page_screen").assertDoesNotExist()
    }

    @Test
    fun thirdPartyListOpensTheWebPageWhenTheSdkUrlIsSet() {
        compose.setContent { ThirdPartyInfoSharingScreen(sdkUrl = "https://example.com/sdk-list") }
        compose.onNodeWithTag("web_page_screen").assertExists()
        compose.onNodeWithText("第三方信息共享清单").assertExists()
        // With an sdkUrl the web page replaces the local list but keeps the page title.
        compose.onNodeWithText("Pangle Mediation SDK").assertDoesNotExist()

        val webView = findWebView(compose.activity.window.decorView)!!
        // The shadow records the URL passed to the WebView, so the assertion needs no network.
        assertEquals("https://example.com/sdk-list", shadowOf(webView).lastLoadedUrl)
    }

    /**
     * A depth-first search that returns the first WebView in the tree, or null.
     */
    private fun findWebView(view: View): WebView? = when (view) {
        is WebView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findWebView(view.getChildAt(it)) }
        else -> null
    }
}
