/*
 * Holds one ad request's identifiers, event counters, nullable per-stage timestamps and error
 * details in a single mutable record.
 */
package com.quadador.enjoydj.telemetry

import java.util.UUID

/**
 * requestId defaults to a fresh random UUID per instance; request starts at 1, the other counters
 * at 0, and time and error fields stay null until assigned.
 */
data class DramaAdLifecycleSession(
    val requestId: String = UUID.randomUUID().toString(),
    val placementId: String,
    val adType: String,
    val placeId: String,
    var showId: String? = null,
    val placeData: String?,
    val adFrom: String,
    val networkType: String,
    var request: Int = 1,
    var fill: Int = 0,
    var impress: Int = 0,
    var click: Int = 0,
    var close: Int = 0,
    var preEcpm: String? = null,
    var requestTime: Long? = null,
    var fillTime: Long? = null,
    var failTime: Long? = null,
    var showTime: Long? = null,
    var impressTime: Long? = null,
    var clickTime: Long? = null,
    var closeTime: Long? = null,
    var errorCode: Int? = null,
    var errorMessage: String? = null
)
