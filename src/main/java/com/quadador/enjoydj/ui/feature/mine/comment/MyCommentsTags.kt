/*
 * Constant test tag strings; item(3) returns "my_comments_item_3", giving each list row a distinct
 * tag.
 */
package com.quadador.enjoydj.ui.feature.mine.comment

object MyCommentsTags {
    const val Screen = "my_comments_screen"
    const val TopBar = "my_comments_top_bar"
    const val DeleteArea = "my_comments_delete_area"

    fun item(index: Int): String = "my_comments_item_$index"
}
