/*
 * Lists the pages offered in the showcase navigation menu, each paired with the Chinese label
 * displayed for it.
 */
package com.quadador.enjoydj.ui.feature.showcase

/**
 * 页面展示导航菜单中的页面及其显示名称。
 */

internal enum class ShowcasePage(val label: String) {
    Welcome("欢迎页"),
    WelcomeDialog("协议弹窗"),
    Home("首页"),
    Player("播放页"),
    DetailIntro("简介页"),
    DetailSelection("选集页"),
    Plaza("短剧广场"),
    Watchlist("追剧"),
    WatchlistManage("追剧管理"),
    History("播放历史"),
}
