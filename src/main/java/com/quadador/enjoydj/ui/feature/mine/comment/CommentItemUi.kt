package com.quadador.enjoydj.ui.feature.mine.comment

/**
 * Visible only in this file; deleteVisible defaults to false, so the delete control shows only
 * when set.
 */
private data class CommentItemUi(
    val name: String,
    val content: String,
    val date: String,
    val posterRes: Int,
    val deleteVisible: Boolean = false,
)
