package com.quadador.enjoydj.telemetry

// Maps a placement id to its readable place name; unknown ids are returned unchanged.
fun dramaAdPlaceName(placementId: String): String {
    // Matching is exact on the whole string, so an id with padding or other spacing falls through
    // as the raw value.
    return when (placementId) {
        "103975616" -> "insert-1"
        "103973569" -> "insert-2"
        "103974994" -> "insert-3"
        "103975617" -> "insert-4"
        "103973570" -> "insert-5"
        "103975087" -> "splash-1"
        "103975088" -> "splash-2"
        "103973566" -> "splash-3"
        "103974057" -> "video-1"
        "103973194" -> "video-2"
        "103975262" -> "info-1"
        else -> placementId
    }
}

private const val AD_FROM_PANGLE = "pangle"
private const val TAG = "DramaAdLifecycle"
