/*
 * String identifiers for mine-screen parts: the root, login button, bottom bar, VIP card and its
 * open button, the history section and its more link, four actions and four tools.
 */
package com.quadador.enjoydj.ui.feature.mine

object MineTags {
    public const val Screen: String = "mine_screen"
    public const val LoginButton: String = "mine_login_button"
    public const val BottomBar: String = "mine_bottom_bar"
    public const val VipCard: String = "mine_vip_card"
    public const val VipOpenButton: String = "mine_vip_open_button"
    public const val HistorySection: String = "mine_history_section"
    public const val HistoryMore: String = "mine_history_more"
    /**
     * The four action ids name watchlist, comment, like and message, the same topics as the four
     * icons in mineActions.
     */
    public const val ActionWatchlist: String = "mine_action_watchlist"
    public const val ActionComment: String = "mine_action_comment"
    public const val ActionLike: String = "mine_action_like"
    public const val ActionMessage: String = "mine_action_message"
    /**
     * Four tool ids are declared here; mineTools holds two entries.
     */
    public const val ToolSettings: String = "mine_tool_settings"
    public const val ToolMinor: String = "mine_tool_minor"
    public const val ToolSecurity: String = "mine_tool_security"
    public const val ToolDownload: String = "mine_tool_download"
}
