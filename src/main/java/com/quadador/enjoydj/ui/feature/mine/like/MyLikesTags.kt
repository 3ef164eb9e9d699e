/*
 * Test tag strings for the likes screen and each indexed poster card.
 */
package com.quadador.enjoydj.ui.feature.mine.like

object MyLikesTags {
    const val Screen = "my_likes_screen"

    fun poster(index: Int): String = "my_likes_poster_$index"
}
