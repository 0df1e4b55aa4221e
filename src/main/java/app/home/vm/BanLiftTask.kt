/*
 * Timer task that ends a sending ban by zeroing the view model's quick-send counter and turning
 * sending back on.
 */
package app.home.vm

import androidx.lifecycle.viewModelScope
import logging.AppLog
import kotlinx.coroutines.launch
import java.util.TimerTask

class BanLiftTask(private val viewModel: HomeViewModel): TimerTask()
{
    override fun run()
    {
        with(viewModel)
        {
            quickSendCount = 0
            with(AppLog)
            {
                d(HomeViewModel.TAG,"解除禁言")
            }
            // The flow is updated through viewModelScope rather than directly from the timer
            // thread.
            viewModelScope.launch {
                sendFlow.value = HomeViewModel.SendState.SendEnabled()
            }
        }
    }
}
