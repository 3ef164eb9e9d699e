/*
 * Holds nullable drama details for a sheet and supplies display fallbacks for a missing title,
 * total or episode index. merge returns an updated copy built from an SDK DJXDrama and leaves the
 * original instance unchanged.
 */
package com.quadador.enjoydj.sdk

import com.bytedance.sdk.djx.model.DJXDrama

data class DramaSheetData(
    val dramaId: Long?,
    val title: String?,
    val coverUrl: String?,
    val total: Int?,
    val index: Int?,
    val description: String?,
    val type: String?,
    val scriptName: String?,
    val scriptAuthor: String?,
    val isFavor: Boolean?
) {
    /**
     * True when any of description, script name, script author or type has non-blank text. Title,
     * cover, counts and favourite state do not count as intro content.
     */
    fun hasIntroContent(): Boolean = !description.isNullOrBlank() ||
        !scriptName.isNullOrBlank() ||
        !scriptAuthor.isNullOrBlank() ||
        !type.isNullOrBlank()

    fun resolvedTitle(): String = title?.takeIf { it.isNotBlank() } ?: "当前短剧"

    /**
     * Null, zero or negative totals resolve to 1. For example, total = -3 gives 1.
     */
    fun resolvedTotal(): Int = total?.takeIf { it > 0 } ?: 1

    /**
     * Applies the same rule as resolvedTotal, so a null or non-positive index shows as episode 1.
     */
    fun resolvedIndex(): Int = index?.takeIf { it > 0 } ?: 1

    // Non-blank / positive values from the drama win, otherwise the current values are kept.
    fun merge(drama: DJXDrama): DramaSheetData = copy(
        dramaId = drama.id.takeIf { it > 0 } ?: dramaId,
        title = drama.title.takeIf { it.isNotBlank() } ?: title,
        coverUrl = drama.coverImage.takeIf { it.isNotBlank() }
            ?: drama.coverImages2?.firstOrNull()?.url?.takeIf { it.isNotBlank() }
            ?: coverUrl,
        total = drama.total.takeIf { it > 0 } ?: total,
        index = drama.index.takeIf { it > 0 } ?: index,
        description = drama.desc.takeIf { it.isNotBlank() } ?: description,
        type = drama.type.takeIf { it.isNotBlank() } ?: type,
        scriptName = drama.scriptName.takeIf { it.isNotBlank() } ?: scriptName,
        scriptAuthor = drama.scriptAuthor.takeIf { it.isNotBlank() } ?: scriptAuthor,
        isFavor = drama.isFavor
    )
}
