/*
 * Constant tag strings for the watchlist screen and its manage control.
 */
package com.quadador.enjoydj.ui.feature.watchlist

object WatchlistTags {
    const val Screen = "watchlist_screen"
    const val Manage = "watchlist_manage"
}
