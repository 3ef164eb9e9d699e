/*
 * Shows the list of third-party components the app integrates, either as a remote web page or as a
 * built-in native list. A non-blank sdkUrl makes the screen delegate to WebPageScreen and return
 * early. Otherwise it composes a white full-screen column with a fixed top bar above a scrollable
 * section. That section renders every entry of the private item list in declaration order.
 */
package com.quadador.enjoydj.ui.feature.mine.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import com.quadador.enjoydj.ui.common.SectionGap
import com.quadador.enjoydj.ui.common.SimpleTopBar
import com.quadador.enjoydj.ui.theme.EnjoydjappTheme

/**
 * Both branches use this one title, so the web page and the native list show the same heading.
 */
private const val ThirdPartyInfoSharingTitle = "第三方信息共享清单"

/**
 * Fixed list of nine entries, composed only when sdkUrl is blank; its order is the on-screen
 * order.
 */
private val thirdPartyItems = listOf(
    ThirdPartyInfoItem(
        name = "Pangle Mediation SDK",
        category = "广告聚合与商业化",
        purpose = "用于广告聚合、广告请求、展示、点击归因和效果统计。运行过程中可能处理设备标识、网络状态、设备型号、系统版本、日志信息与广告交互事件。"
    ),
    ThirdPartyInfoItem(
        name = "穿山甲广告 SDK（TTAdSdk / OpenAds）",
        category = "广告请求与展示",
        purpose = "用于广告位加载、广告渲染、转化归因和风控能力。可能处理广告请求参数、设备基础信息、网络信息、应用包名、崩溃或异常日志及广告互动行为。"
    ),
    ThirdPartyInfoItem(
        name = "Pangrowth Base SDK",
        category = "短剧基础服务",
        purpose = "作为短剧能力运行基础组件，承接内容分发、能力初始化、短剧服务通信和部分安全能力。可能处理应用标识、设备基础信息、网络状态及短剧相关请求参数。"
    ),
    ThirdPartyInfoItem(
        name = "Pangrowth 短剧 SDK Lite",
        category = "短剧浏览与播放",
        purpose = "用于短剧广场、发现页、详情页、播放页、收藏、播放历史和解锁流程。可能处理短剧内容请求、播放状态、交互状态、设备与网络基础信息以及剧集解锁相关参数。"
    ),
    ThirdPartyInfoItem(
        name = "OkHttp",
        category = "网络访问基础组件",
        purpose = "用于应用内网络请求、接口通信和请求链路封装。本身是网络基础库，不独立提供业务服务，但会随应用请求处理接口地址、请求参数、响应数据与基础日志。"
    ),
    ThirdPartyInfoItem(
        name = "Retrofit / Gson Converter",
        category = "接口封装与数据解析",
        purpose = "用于将业务接口转换为结构化调用，并解析服务端返回数据。本身不独立采集信息，但会参与处理应用上传或接收的业务参数、接口响应结果和序列化内容。"
    ),
    ThirdPartyInfoItem(
        name = "Coil",
        category = "图片加载与缓存",
        purpose = "用于海报、封面和页面图片资源加载及本地缓存。会处理图片 URL、请求结果和缓存文件，不独立生成账户身份信息，也不单独承担业务信息共享。"
    ),
    ThirdPartyInfoItem(
        name = "HttpLoggingInterceptor",
        category = "网络调试日志",
        purpose = "用于开发态网络请求日志输出和问题排查。可能记录请求地址、请求方式、响应状态等调试信息，不直接提供业务侧对外服务。"
    ),
    ThirdPartyInfoItem(
        name = "Accompanist SwipeRefresh",
        category = "界面交互组件",
        purpose = "用于下拉刷新等界面交互效果，本身不独立处理个人信息或向外发送业务数据，属于界面能力补充组件。"
    )
)

@Composable
fun ThirdPartyInfoSharingScreen(
    onBackClick: () -> Unit = {},
    sdkUrl: String = ""
) {
    // A configured remote list takes precedence over the built-in one
    if (sdkUrl.isNotBlank()) {
        // Reuses the caller's back callback, so back behaves the same in both branches.
        WebPageScreen(
            title = ThirdPartyInfoSharingTitle,
            url = sdkUrl,
            onBackClick = onBackClick
        )
        // Without this return, the native list would also be composed under the web page. A
        // whitespace-only URL such as "  " fails isNotBlank and falls through to the built-in
        // list.
        return
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        SimpleTopBar(
            title = ThirdPartyInfoSharingTitle,
            onBackClick = onBackClick
        )

        // weight(1f) gives the scroll area only the height left below the top bar, which bounds
        // the verticalScroll so the entries can scroll instead of being clipped.
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            SectionGap()

            SettingsInfoSection(
                title = "当前集成的第三方能力与组件"
            ) {
                // Each item emits three consecutive InfoText lines (name, category, purpose), so
                // nine items give 27 lines in one section.
                thirdPartyItems.forEach { item ->
                    InfoText(text = item.name)
                    InfoText(text = item.category)
                    InfoText(text = item.purpose)
                }
            }
        }
    }
}

/**
 * Plain holder of three display strings, visible only inside this file.
 */
private data class ThirdPartyInfoItem(
    val name: String,
    val category: String,
    val purpose: String
)

@Preview(showBackground = true)
@Composable
private fun ThirdPartyInfoSharingScreenPreview() {
    EnjoydjappTheme(false, false) {
        // Uses both defaults, so the preview shows the built-in list with a no-op back action.
        ThirdPartyInfoSharingScreen()
    }
}
