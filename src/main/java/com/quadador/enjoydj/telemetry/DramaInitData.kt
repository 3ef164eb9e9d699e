/*
 * Init payload whose null fields DramaInitStore.update turns into empty strings, or into the
 * default wait.
 */
package com.quadador.enjoydj.telemetry

data class DramaInitData(
    val privacy_agreement: String?,
    val user_agreement: String?,
    val sdk_url: String?,
    val video_wait_sec: Int? = null
)
