/*
 * Holds constant tag strings for the watchlist management screen and its select-all and cancel
 * elements.
 */
package com.quadador.enjoydj.ui.feature.watchlist

object WatchlistManageTags {
    const val Screen = "watchlist_manage_screen"
    const val SelectAll = "watchlist_manage_select_all"
    const val Cancel = "watchlist_manage_cancel"
}
