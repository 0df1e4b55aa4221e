/*
 * Timer task that zeroes the quick-send counter when five seconds pass after a send with no newer
 * send.
 */
package app.home.vm

import logging.AppLog
import java.util.TimerTask

class CounterResetTask(private val viewModel: HomeViewModel): TimerTask()
{
    override fun run()
    {
        viewModel.quickSendCount = 0
        with(AppLog)
        {
            d(HomeViewModel.TAG,"超過5秒清除counter")
        }
    }
}
