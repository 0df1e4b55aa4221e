/*
 * Republishes each heatmap that fetchHeatMap emits on heatMapFlow. The fetch runs on
 * Dispatchers.IO through flowOn, while emission stays in the caller's context.
 */
package app.home.vm

import app.messages.fetchHeatMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

suspend fun HomeViewModel.fetchHeatMap() {
    contextRef.get() ?: return

    flow { fetchHeatMap(this, mapRepo) }
        .flowOn(Dispatchers.IO)
        .collectLatest { heatmap ->
            heatMapFlow.emit(heatmap)
        }
}
