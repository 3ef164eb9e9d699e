/*
 * Carries the drama details shown over the player: title, description, episode position, cover,
 * favourite data and script credits. It also builds display text with fallbacks such as
 * placeholder strings and the episode-selector label. merge refreshes these details from a
 * DJXDrama into a copy.
 */
package com.quadador.enjoydj.sdk

import com.bytedance.sdk.djx.model.DJXDrama

data class PlayerOverlayData(
    val dramaId: Long,
    val title: String,
    val description: String?,
    val total: Int?,
    val index: Int,
    val type: String?,
    val coverUrl: String?,
    val favoriteCount: Int?,
    val isFavor: Boolean?,
    val scriptName: String?,
    val scriptAuthor: String?
) {
    fun resolvedTitle(): String = title.ifBlank { "短剧播放" }

    fun resolvedDescription(): String = description.orEmpty().ifBlank { "暂无剧情简介" }

    /**
     * Index 0 or -2 resolves to 1.
     */
    fun resolvedIndex(): Int = index.coerceAtLeast(1)

    /**
     * A null or non-positive total falls back to the resolved index. For example, index 7 with
     * total null gives 7, so the result is at least 1.
     */
    fun resolvedTotal(): Int = total?.takeIf { it > 0 } ?: resolvedIndex()

    fun selectorText(): String {
        // With index 3 and total 40, the result is "第3集｜全40集·选集". With index 3 and total null, it
        // is "第3集｜全3集·选集".
        val totalText = if (resolvedTotal() > 0) "全${resolvedTotal()}集" else ""
        return buildString {
            append("第${resolvedIndex()}集")
            if (totalText.isNotBlank()) {
                append("｜")
                append(totalText)
            }
            append("·选集")
        }
    }

    /**
     * Checks the same four fields as the sheet data: description, type, script name and script
     * author.
     */
    fun hasIntroContent(): Boolean = !description.isNullOrBlank() ||
        !type.isNullOrBlank() ||
        !scriptName.isNullOrBlank() ||
        !scriptAuthor.isNullOrBlank()

    // Non-blank / positive values from the drama win; dramaId and index are always kept.
    fun merge(drama: DJXDrama): PlayerOverlayData = copy(
        title = drama.title?.takeIf { it.isNotBlank() } ?: title,
        description = drama.desc?.takeIf { it.isNotBlank() } ?: description,
        total = drama.total.takeIf { it > 0 } ?: total,
        type = drama.type?.takeIf { it.isNotBlank() } ?: type,
        coverUrl = drama.coverImage?.takeIf { it.isNotBlank() }
            ?: drama.coverImages2?.firstOrNull()?.url?.takeIf { it.isNotBlank() }
            ?: coverUrl,
        favoriteCount = drama.favoriteCount.takeIf { it > 0 } ?: favoriteCount,
        isFavor = drama.isFavor,
        scriptName = drama.scriptName?.takeIf { it.isNotBlank() } ?: scriptName,
        scriptAuthor = drama.scriptAuthor?.takeIf { it.isNotBlank() } ?: scriptAuthor
    )
}
