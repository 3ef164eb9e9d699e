/*
 * Compares two drama lists only on the fields a drama card shows, so differences in any other
 * field are ignored.
 */
package com.quadador.enjoydj.ui.common

import com.bytedance.sdk.djx.model.DJXDrama

internal fun List<DJXDrama>.hasSameUiContent(other: List<DJXDrama>): Boolean {
    if (size != other.size) return false
    // Order matters: the lists match only if the dramas at each position match, and two empty
    // lists match.
    return indices.all { index -> matchesUi(this[index], other[index]) }
}

private fun matchesUi(drama: DJXDrama, other: DJXDrama): Boolean {
    return drama.id == other.id &&
        drama.title == other.title &&
        drama.type == other.type &&
        drama.total == other.total &&
        drama.index == other.index &&
        drama.favoriteCount == other.favoriteCount &&
        drama.unlockIndex == other.unlockIndex &&
        drama.isFavor == other.isFavor &&
        posterUrl(drama) == posterUrl(other)
}

private fun posterUrl(drama: DJXDrama): String? {
    // A blank coverImage falls back to the first coverImages2 url. If both are blank or absent,
    // the result is null.
    return drama.coverImage?.takeIf { it.isNotBlank() }
        ?: drama.coverImages2?.firstOrNull()?.url?.takeIf { it.isNotBlank() }
}
