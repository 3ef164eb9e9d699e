/*
 * Renders one row of the history list by looking up its drama by index and wiring a favorite
 * toggle to DramaHistoryRepository.updateFavorite. favorLoadingDramaIds is shared state holding
 * the ids with a favorite request in flight. It blocks repeated taps and drives the row's loading
 * flag. On success the matching entry in the shared dramas state is replaced. On either result the
 * id leaves the busy set.
 */
package com.quadador.enjoydj.ui.feature.history

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.bytedance.sdk.djx.model.DJXDrama

class ItemsIndexedItemLambda(
    private val items: List<DJXDrama>,
    private val scale: Float,
    private val onContinueWatchClick: Function1<DJXDrama, Unit>,
    private val favorLoadingDramaIds: MutableState<Set<Long>>,
    private val dramas: MutableState<List<DJXDrama>>,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        val drama = items[index]
        val isFirst = index == 0
        // Read from state, so the row recomposes when the busy set changes.
        val isFavorBusy = favorLoadingDramaIds.value.contains(drama.id)

        val onFavoriteClick: (DJXDrama) -> Unit =
            remember {
                onFavorite@{ targetDrama: DJXDrama ->
                    if (favorLoadingDramaIds.value.contains(targetDrama.id)) {
                        return@onFavorite
                    }
                    val dramaId = targetDrama.id
                    // The set is replaced rather than mutated, so the state change is observed.
                    favorLoadingDramaIds.value = favorLoadingDramaIds.value + dramaId
                    // The busy set is keyed by id alone, but replacement matches id and index. An
                    // entry with id 7 and index 3 is swapped only for an update with id 7 and
                    // index 3.
                    DramaHistoryRepository.updateFavorite(
                        drama = targetDrama,
                        isFavor = !targetDrama.isFavor,
                        onSuccess = { updatedDrama ->
                            dramas.value =
                                dramas.value.map { item ->
                                    if (item.id == updatedDrama.id && item.index == updatedDrama.index) {
                                        updatedDrama
                                    } else {
                                        item
                                    }
                                }
                            favorLoadingDramaIds.value = favorLoadingDramaIds.value - dramaId
                        },
                        onError = {
                            favorLoadingDramaIds.value = favorLoadingDramaIds.value - dramaId
                        },
                    )
                }
            }

        // Only the first row, index 0, gets blueAction.
        HistoryRow(
            scale = scale,
            index = index,
            drama = drama,
            blueAction = isFirst,
            isFavoriteLoading = isFavorBusy,
            onContinueWatchClick = onContinueWatchClick,
            onFavoriteClick = onFavoriteClick,
        )
    }
}
