/*
 * Supplies fixed, in-memory sample lists of poster cards and watch-history rows built from this
 * package's UI models, each pointing at a bundled drawable rather than a remote image. Both lists
 * are built once, when the object is first accessed, and are exposed as read-only lists.
 */
package com.quadador.enjoydj.ui.common

import com.quadador.enjoydj.R

object DramaSampleData {
    /**
     * None of these posters sets imageUrl, so it stays null. The first three also omit footer, and
     * entries without a badge argument fall back to PosterBadge.None.
     */
    val watchlistPosters = listOf(
        PosterUiModel(title = "热播短剧示例1", subtitle = "更新中 · 38", imageRes = R.drawable.enjoydj_square_top2, badge = PosterBadge.Hot),
        PosterUiModel(title = "今日推荐", subtitle = "最新更新", imageRes = R.drawable.enjoydj_square_top1, badge = PosterBadge.New),
        PosterUiModel(title = "经典同人番", subtitle = "每日更新", imageRes = R.drawable.enjoydj_square_top4),
        PosterUiModel(title = "校园言情", subtitle = "更新至 38 集", imageRes = R.drawable.enjoydj_poster_5, badge = PosterBadge.Hot, footer = "50集"),
        PosterUiModel(title = "都市恋爱", subtitle = "更新至 38 集", imageRes = R.drawable.enjoydj_poster_4, footer = "50集"),
        PosterUiModel(title = "悬疑追凶", subtitle = "更新至 38 集", imageRes = R.drawable.enjoydj_poster_6, badge = PosterBadge.Hot, footer = "50集"),
        PosterUiModel(title = "都市剧场", subtitle = "更新至 38 集", imageRes = R.drawable.enjoydj_poster_4, badge = PosterBadge.New, footer = "50集"),
        PosterUiModel(title = "浪漫喜剧", subtitle = "更新至 38 集", imageRes = R.drawable.enjoydj_poster_6, badge = PosterBadge.New, footer = "50集"),
        PosterUiModel(title = "轻松解说", subtitle = "更新至 38 集", imageRes = R.drawable.enjoydj_poster_3, footer = "50集"),
    )

    /**
     * The last four rows are identical, so as data class instances they compare equal to each
     * other. blueAction is false only for the two badged rows.
     */
    val historyItems = listOf(
        HistoryItemUiModel(title = "热播短剧A", progress = "第1-54集", imageRes = R.drawable.enjoydj_square_top2, blueAction = false, badge = PosterBadge.Hot),
        HistoryItemUiModel(title = "都市追爱剧", progress = "第1-54集", imageRes = R.drawable.enjoydj_square_top1, blueAction = false, badge = PosterBadge.New),
        HistoryItemUiModel(title = "悬疑解谜剧", progress = "第12-64集", imageRes = R.drawable.enjoydj_square_top4, blueAction = true),
        HistoryItemUiModel(title = "悬疑解谜剧", progress = "第12-64集", imageRes = R.drawable.enjoydj_square_top4, blueAction = true),
        HistoryItemUiModel(title = "悬疑解谜剧", progress = "第12-64集", imageRes = R.drawable.enjoydj_square_top4, blueAction = true),
        HistoryItemUiModel(title = "悬疑解谜剧", progress = "第12-64集", imageRes = R.drawable.enjoydj_square_top4, blueAction = true),
    )
}
