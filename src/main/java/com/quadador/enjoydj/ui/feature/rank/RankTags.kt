/*
 * Defines the test tags by which UI tests find rank screen parts.
 */
package com.quadador.enjoydj.ui.feature.rank

/**
 * 排行榜屏 testTag。
 */
object RankTags {
    const val Screen = "rank_screen"

    const val RankList = "rank_list"

    const val BottomBar = "rank_bottom_bar"

    const val BackButton = "rank_back_button"

    const val TabNewDrama = "rank_tab_new_drama"

    const val TabHot = "rank_tab_hot"

    /** 热搜榜 Tab。 */
    const val TabHotSearch = "rank_tab_hot_search"

    /**
     * The index is the zero-based list position, so index 2 gives rank_item_2.
     */
    fun rankItem(index: Int): String = "rank_item_$index"
}
