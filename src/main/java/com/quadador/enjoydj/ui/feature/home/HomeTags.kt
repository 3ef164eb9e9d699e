/*
 * Constant string tags for the home screen, its bottom bar and two buttons.
 */
package com.quadador.enjoydj.ui.feature.home

object HomeTags {
  const val Screen = "home_screen"
  const val BottomBar = "home_bottom_bar"
  const val WatchButton = "home_watch_button"
  const val FreeAllButton = "home_free_all_button"
}
