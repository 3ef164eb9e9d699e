/*
 * Renders a read-only privacy settings page: a fixed top bar with a back action above a scrollable
 * column of two info sections built from SettingsInfoSection and SettingsInfoCard. The only input
 * that changes the content is hasAcceptedPrivacyPolicy, which picks the status label at the end of
 * the first card; every other string is fixed. Back navigation is left to the caller through
 * onBackClick, which does nothing by default.
 */
package com.quadador.enjoydj.ui.feature.mine.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.quadador.enjoydj.ui.common.SectionGap
import com.quadador.enjoydj.ui.common.SimpleTopBar
import com.quadador.enjoydj.ui.theme.EnjoydjappTheme

private const val PrivacySettingsTitle = "隐私设置"

@Composable
fun PrivacySettingsScreen(
    hasAcceptedPrivacyPolicy: Boolean,
    onBackClick: () -> Unit = {},
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        SimpleTopBar(
            title = PrivacySettingsTitle,
            onBackClick = onBackClick,
        )
        // weight(1f) gives this inner column all the height left below the top bar, so only the
        // sections scroll and the bar stays in place; the scroll position is remembered across
        // recompositions.
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            SectionGap()
            SettingsInfoSection(
                title = "隐私政策说明",
            ) {
                // This is the only card whose content depends on input: true shows the accepted
                // label as trailing text, and false shows the not-accepted label.
                SettingsInfoCard(
                    title = "当前状态",
                    description = "乐看免费短剧会在提供短剧浏览、播放、搜索、追剧、登录和基础安全能力时，按隐私政策说明处理必要信息。",
                    trailing = if (hasAcceptedPrivacyPolicy) "已同意" else "未同意",
                )
                SettingsInfoCard(
                    title = "隐私协议范围",
                    description = "隐私设置页用于说明当前应用的隐私政策执行状态，以及用户协议和隐私相关处理原则，不再承载系统权限或个人信息清单的跳转入口。",
                )
            }
            SectionGap()
            // The 20.dp bottom padding on the last section keeps it clear of the bottom edge when
            // the column is scrolled to the end.
            SettingsInfoSection(
                title = "隐私保护提醒",
                modifier = Modifier.padding(bottom = 20.dp),
            ) {
                SettingsInfoCard(
                    title = "",
                    description = "如需查看完整内容，可前往“关于我们”页面查阅《用户协议》和《隐私政策》。",
                )
            }
        }
    }
}

@Preview(showBackground = true, backgroundColor = 0xFFFFFFFF, showSystemUi = true)
@Composable
private fun PrivacySettingsScreenPreview() {
    EnjoydjappTheme(false, false) {
        // The preview shows only the accepted state.
        PrivacySettingsScreen(
            hasAcceptedPrivacyPolicy = true,
        )
    }
}
