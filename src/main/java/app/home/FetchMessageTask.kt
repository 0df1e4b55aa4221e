/*
 * Timer callback that launches fetchMessage in viewModelScope without naming a dispatcher, so it
 * starts on that scope's main-thread dispatcher.
 */
package app.home

import app.home.vm.fetchMessage
import logging.AppLog
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import java.util.TimerTask

internal class FetchMessageTask(private val fragment: HomeFragment) : TimerTask() {
    override fun run() {
        AppLog.d("HomeFragment", "fetchMessage")
        fragment.viewModel.viewModelScope.launch {
            fragment.viewModel.fetchMessage()
        }
    }
}
