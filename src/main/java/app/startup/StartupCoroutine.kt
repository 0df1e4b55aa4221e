/*
 * Collects the repository's startup results into StartupResultHandler until the flow ends.
 */
package app.startup

import gps.godmaps.tw.main.MainActivity

suspend fun startupCoroutine(activity: MainActivity) {
    activity.viewModel.repository.startUp(activity).collect(StartupResultHandler(activity))
}
