package com.quadador.enjoydj.telemetry

/**
 * 设备信息。oaid 可为 null,其余字段必填。
 */
data class DramaDeviceInfo(
    val pn: String,
    val appVersion: String,
    val brand: String,
    val model: String,
    val osVersion: String,
    val androidId: String,
    val ua: String,
    /** OAID,拿不到时为 null。 */
    val oaid: String?
)
