/*
 * Counterpart of banMessage for the sender. It uses the same trimming and switch to the main
 * dispatcher, but BanUserCoroutine receives no success text.
 */
package app.home

import app.ui.adapter.MessageAdapter.MessageItem.MessageEntry
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Bans the sender of the given message on the main dispatcher
suspend fun banUser(reason: String, fragment: HomeFragment, item: MessageEntry) {
    val message = item.msg
    // The reason is trimmed as in banMessage. The ban then runs on the main dispatcher.
    val trimmedReason = reason.trim()
    withContext(Dispatchers.Main) { BanUserCoroutine(fragment, message, trimmedReason).invoke() }
}
