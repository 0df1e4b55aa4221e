/*
 * Timer task that turns sending back on one second after a failed send, posting the state through
 * viewModelScope.
 */
package app.home.vm

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import java.util.TimerTask

class MsgTimerTask(private val viewModel: HomeViewModel) : TimerTask() {
    override fun run() {
        with(viewModel) {
            viewModelScope.launch {
                sendFlow.value = HomeViewModel.SendState.SendEnabled()
            }
        }
    }
}
