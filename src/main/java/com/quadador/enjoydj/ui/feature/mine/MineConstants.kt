/*
 * Static display content for the mine screen: a record-number string, VIP benefit labels, sample
 * watch-history entries and two lists of titled, icon-backed entries. Every value is built once
 * when the object is first accessed and is exposed as a read-only list or a constant.
 */
package com.quadador.enjoydj.ui.feature.mine

import com.quadador.enjoydj.R
import com.quadador.enjoydj.ui.common.HistoryItemUiModel

object MineConstants {
    public const val RecordNumber: String = "琼ICP备2026002421号-3A"
    public val vipBenefits: List<String> = listOf("全剧无广", "新剧抢先", "更多特权")
    /**
     * Four sample history entries, each given a title, a progress label, a drawable and a
     * positional false as the fourth argument; the first and fourth entries are equal in every
     * field.
     */
    public val historyItems: List<HistoryItemUiModel> = listOf(
        HistoryItemUiModel(
            title = "这里显示短剧...",
            progress = "观看至1集",
            imageRes = R.drawable.enjoydj_square_top2,
            false,
        ),
        HistoryItemUiModel(
            title = "共赴荣耀",
            progress = "观看至12集",
            imageRes = R.drawable.enjoydj_square_top1,
            false,
        ),
        HistoryItemUiModel(
            title = "越过灰烬拥抱你",
            progress = "观看至21集",
            imageRes = R.drawable.enjoydj_square_top4,
            false,
        ),
        HistoryItemUiModel(
            title = "这里显示短剧...",
            progress = "观看至1集",
            imageRes = R.drawable.enjoydj_square_top2,
            false,
        ),
    )
    /**
     * Four action entries, each pairing a title with its own mine icon drawable, kept in the list
     * order shown.
     */
    public val mineActions: List<MineActionItem> = listOf(
        MineActionItem("我的追剧", R.drawable.enjoydj_ic_mine_watchlist),
        MineActionItem("我的评论", R.drawable.enjoydj_ic_mine_comment),
        MineActionItem("我的点赞", R.drawable.enjoydj_ic_mine_like),
        MineActionItem("互动消息", R.drawable.enjoydj_ic_mine_message),
    )
    /**
     * Two tool entries, each pairing a title with its drawable, in list order.
     */
    public val mineTools: List<MineActionItem> = listOf(
        MineActionItem("设置", R.drawable.setting),
        MineActionItem("未成年模式", R.drawable.teenager),
    )
}
