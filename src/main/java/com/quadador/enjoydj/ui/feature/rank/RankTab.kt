package com.quadador.enjoydj.ui.feature.rank

/**
 * 排行榜 Tab 定义
 *
 * @property label Tab 显示名
 * @property description Tab 说明文字
 */
enum class RankTab(val label: String, val description: String) {
    /**
     * Entry order is the tab order, since RankConstants.Tabs reads entries directly.
     */
    NewDrama("新剧榜", "根据短剧 ID 倒序，优先展示最新上架内容"),
    Hot("热度榜", "根据收藏热度与剧集规模综合排序"),
    HotSearch("热搜榜", "根据标题热词匹配和热度综合排序"),
}
