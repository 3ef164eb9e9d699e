/*
 * String constants that UI tests use to find nodes on the plaza screen.
 */
package com.quadador.enjoydj.ui.feature.plaza

/** 广场页面的 Compose Test Tag。 */
object PlazaTags {
    const val Screen = "plaza_screen"
    const val Search = "plaza_search"
    const val ChipRecommended = "plaza_chip_recommended"
}
