/*
 * Lists the five app destinations in a fixed declaration order.
 */
package com.quadador.enjoydj.ui.common

/** 应用内统一的目的地定义 */
enum class AppDestination {
    Discover,
    Plaza,
    Rank,
    Watchlist,
    Mine,
}
