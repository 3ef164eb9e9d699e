/*
 * Constant string identifiers for the detail selection screen and its two range elements.
 */
package com.quadador.enjoydj.ui.feature.detail

object DetailSelectionTags {
    const val Screen = "detail_selection_screen"
    const val Range1 = "detail_selection_range_1"
    const val Range2 = "detail_selection_range_2"
}
