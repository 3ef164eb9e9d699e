/*
 * Renders a full-screen white page with a top bar and a scrollable list describing each kind of
 * personal data collected. The outer Column gives the inner one weight(1f), so the list fills the
 * space under the bar and scrolls inside it rather than pushing the bar off screen. Content comes
 * from the fixed personalInfoItems list, drawn inside one SettingsInfoSection.
 */
package com.quadador.enjoydj.ui.feature.mine.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import com.quadador.enjoydj.ui.common.SectionGap
import com.quadador.enjoydj.ui.common.SimpleTopBar
import com.quadador.enjoydj.ui.theme.EnjoydjappTheme

@Composable
fun PersonalInfoCollectionScreen(onBackClick: () -> Unit = {}) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
    ) {
        SimpleTopBar(
            title = PersonalInfoCollectionTitle,
            onBackClick = onBackClick,
        )
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
        ) {
            SectionGap()
            SettingsInfoSection("收集范围") {
                // Each entry emits its title, scope and description in that order, so the five
                // entries give fifteen Text lines.
                personalInfoItems.forEach { item ->
                    Text(text = item.title)
                    Text(text = item.scope)
                    Text(text = item.description)
                }
            }
        }
    }
}

@Preview
@Composable
private fun PersonalInfoCollectionScreenPreview() {
    EnjoydjappTheme(false, false) {
        PersonalInfoCollectionScreen()
    }
}

private const val PersonalInfoCollectionTitle = "个人信息收集清单"

/**
 * Order in this list is display order, and internal visibility lets other code in the module reuse
 * the same entries.
 */
internal val personalInfoItems = listOf(
    PersonalInfoItem(
        title = "观看记录与播放进度",
        scope = "按功能收集",
        description = "用于记录最近播放、续播位置、播放历史和追剧状态，便于用户回看和继续观看。",
    ),
    PersonalInfoItem(
        title = "搜索关键词",
        scope = "用户主动输入",
        description = "用于返回对应短剧搜索结果、热词联想和搜索历史展示，不输入则不会产生该类数据。",
    ),
    PersonalInfoItem(
        title = "设备与网络信息",
        scope = "基础运行",
        description = "用于保障短剧播放、网络请求、异常排查、性能优化和 SDK 初始化等基础能力。",
    ),
    PersonalInfoItem(
        title = "缓存与偏好设置",
        scope = "本地保存",
        description = "用于保存静音设置、隐私协议同意状态、未成年模式状态和本地缓存内容，提升再次进入时的使用体验。",
    ),
    PersonalInfoItem(
        title = "互动行为信息",
        scope = "用户主动触发",
        description = "包括点赞、评论、消息互动和追剧操作，仅在用户实际使用这些功能时才会产生对应数据。",
    ),
)
