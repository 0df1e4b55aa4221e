/*
 * Turns a ban choice into a run of BanMessageCoroutine. The message, the trimmed reason and the
 * success text are prepared first. The coroutine then runs on the main dispatcher, and the caller
 * suspends until it finishes.
 */
package app.home

import app.ui.adapter.MessageAdapter.MessageItem.MessageEntry
import gps.godmaps.tw.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Runs the ban for the given message on the main dispatcher
suspend fun banMessage(reason: String, fragment: HomeFragment, item: MessageEntry) {
    val message = item.msg
    // Surrounding whitespace is removed from the reason. The success text is read before switching to
    // the main dispatcher.
    val trimmedReason = reason.trim()
    val banSuccessText = fragment.getString(R.string.ban_success)
    withContext(Dispatchers.Main) { BanMessageCoroutine(fragment, message, trimmedReason, banSuccessText).invoke() }
}
