package app.startup

import gps.godmaps.tw.main.MainActivity

/**
 * Suspends until the startup flow completes; each result goes to one handler.
 */
suspend fun startupCoroutine(activity: MainActivity) {
    val repository = activity.viewModel.repository
    val flow = repository.startUp(
        activity
    )
    flow.collect(StartupResultHandler(activity))
}
