package app.home.vm

import kotlinx.coroutines.flow.collectLatest

suspend fun HomeViewModel.fetchFeature() {
    // Skips the fetch entirely when the Context has already been released.
    contextRef.get() ?: return

    featureRepo.fetchFeatures()
        .collectLatest { list ->
            featureListFlow.emit(list)
        }
}
