/*
 * Shows a static help page: a white full-screen column with a top bar and a scrolling area holding
 * one info section. The same title string is used for the bar and the section, and there is no
 * state besides the scroll position.
 */
package com.quadador.enjoydj.ui.feature.mine.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import com.quadador.enjoydj.ui.common.SectionGap
import com.quadador.enjoydj.ui.common.SimpleTopBar

/**
 * Shared by the top bar and the section title so the two stay the same.
 */
private const val HelpFeedbackTitle = "帮助与反馈"

/**
 * Read-only page in the style of the other settings lists: top bar, then one scrolling section.
 */
@Composable
fun HelpFeedbackScreen(onBack: () -> Unit = {}) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
            .testTag("help_feedback_screen"),
    ) {
        SimpleTopBar(
            title = HelpFeedbackTitle,
            onBackClick = onBack,
        )
        // weight(1f) gives this column the space left under the bar, and verticalScroll lets
        // longer text scroll inside it.
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState()),
        ) {
            SectionGap()
            SettingsInfoSection(title = HelpFeedbackTitle) {
                InfoText(text = "使用中遇到问题或有任何建议，可在设置页查阅《用户协议》和《隐私政策》中的联系方式与我们联系。")
            }
        }
    }
}
