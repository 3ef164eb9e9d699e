package com.quadador.enjoydj.telemetry

// Drops entries whose value is null or blank; the rest are stringified.
internal fun Map<String, Any?>.toQueryMap(): Map<String, String> {
    // Example: {a=1, b=null, c=" "} becomes {a="1"}.
    return mapNotNull { (key, value) ->
        value?.toString()?.takeIf { it.isNotBlank() }?.let { key to it }
    }.toMap()
}
