/*
 * Recalls a message by running BanMessageCoroutine on the main thread with a fixed non-blank
 * reason and the recall success text, so the blank-reason check never stops it.
 */
package app.home

import app.ui.adapter.MessageAdapter
import gps.godmaps.tw.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class RecallMessageCoroutine(private val fragment: HomeFragment, private val entry: MessageAdapter.MessageItem.MessageEntry) {
    suspend operator fun invoke() {
        val msg = entry.msg
        val successText = fragment.getString(R.string.recall_success)
        withContext(Dispatchers.Main) {
            BanMessageCoroutine(fragment, msg, "刪除", successText).invoke()
        }
    }
}
