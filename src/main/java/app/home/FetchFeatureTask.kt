/*
 * Timer callback that logs, then starts the view model's fetchFeature on the IO dispatcher in
 * viewModelScope, so the work stops when that view model is cleared.
 */
package app.home

import app.home.vm.fetchFeature
import logging.AppLog
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.TimerTask

internal class FetchFeatureTask(private val fragment: HomeFragment) : TimerTask() {
    override fun run() {
        AppLog.d("HomeFragment", "fetchFeature")
        fragment.viewModel.viewModelScope.launch(Dispatchers.IO) {
            fragment.viewModel.fetchFeature()
        }
    }
}
