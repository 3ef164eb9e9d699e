package com.quadador.enjoydj.telemetry

/**
 * API 调用异常,携带错误码 [code] 与错误信息。
 */
class DramaApiException(
    val code: Int,
    override val message: String
) : Exception(message)
