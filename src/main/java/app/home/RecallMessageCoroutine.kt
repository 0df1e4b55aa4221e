package app.home

import app.ui.adapter.MessageAdapter
import gps.godmaps.tw.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class RecallMessageCoroutine(private val self: HomeFragment, private val holder: MessageAdapter.MessageItem.MessageEntry) {
    suspend operator fun invoke() {
        val msg = holder.msg
        val result = self.getString(R.string.recall_success)
        withContext(Dispatchers.Main) {
            // A recall reuses the delete flow with a fixed reason and shows the recall success
            // text.
            BanMessageCoroutine(self, msg, "刪除", result).invoke()
        }
    }
}
