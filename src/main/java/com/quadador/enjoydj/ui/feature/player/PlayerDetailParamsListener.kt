/*
 * On each player page change, writes the one-based episode into shared Compose state and clears
 * the drama history cache.
 */
package com.quadador.enjoydj.ui.feature.player

import androidx.compose.runtime.MutableState
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaListener
import com.quadador.enjoydj.ui.feature.history.DramaHistoryRepository

internal class PlayerDetailParamsListener(
    private val latestEpisode: MutableState<Int>,
) : IDJXDramaListener() {
    override fun onDJXPageChange(page: Int, extra: MutableMap<String, Any>?) {
        // Pages are zero-based, episodes start at 1
        latestEpisode.value = page + 1
        // This runs on every page change, whether or not the episode is new.
        DramaHistoryRepository.invalidateCache()
    }
}
