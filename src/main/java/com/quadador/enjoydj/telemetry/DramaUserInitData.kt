/*
 * Reply body of userInit; a null token makes ensureUserToken throw.
 */
package com.quadador.enjoydj.telemetry

data class DramaUserInitData(val user_token: String?)
