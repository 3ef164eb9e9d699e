package com.quadador.enjoydj.telemetry

/**
 * 广告阶段遥测聚合日志。
 *
 * 时间戳单位毫秒,使用 Kotlin Long。
 */
data class DramaAdLog(
    /** 业务阶段 */
    val stage: String,
    /** 链路 requestId */
    val requestId: String,
    /** 广告位标识(String 类型) */
    val placeId: String,
    val placementId: String,
    val showId: String? = null,

    /** 广告类型 */
    val adType: String,
    /** 广告来源 */
    val adFrom: String,
    /** 网络类型 */
    val networkType: String,

    /** 请求标记 */
    val request: Int,
    /** 填充标记 */
    val fill: Int,
    /** 展示标记 */
    val impress: Int,
    /** 点击标记 */
    val click: Int,
    /** 关闭标记 */
    val close: Int,
    /** 底价字符串;拿不到传 null */
    val preEcpm: String? = null,
    val placeData: String? = null,

    // 各动作毫秒时间戳;未触发传 null
    val requestTime: Long? = null,
    val fillTime: Long? = null,
    val failTime: Long? = null,
    val showTime: Long? = null,
    val impressTime: Long? = null,
    val clickTime: Long? = null,
    val closeTime: Long? = null,

    val errorCode: Int? = null,
    val errorMessage: String? = null
)
