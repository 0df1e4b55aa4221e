/*
 * Republishes each feature list that fetchFeatures emits on featureListFlow, and does nothing once
 * the weakly held context is gone.
 */
package app.home.vm

import app.messages.fetchFeatures
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flow

suspend fun HomeViewModel.fetchFeature() {
    contextRef.get() ?: return

    flow { fetchFeatures(this, featureRepo) }
        .collectLatest { list ->
            featureListFlow.emit(list)
        }
}
