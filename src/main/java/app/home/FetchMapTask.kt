/*
 * Timer callback that launches the view model's fetchMap on the IO dispatcher in viewModelScope,
 * so the Timer thread is free again at once.
 */
package app.home

import app.home.vm.fetchMap
import logging.AppLog
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.TimerTask

internal class FetchMapTask(private val fragment: HomeFragment) : TimerTask() {
    override fun run() {
        AppLog.d("HomeFragment", "fetchMap")
        fragment.viewModel.viewModelScope.launch(Dispatchers.IO) {
            fragment.viewModel.fetchMap()
        }
    }
}
