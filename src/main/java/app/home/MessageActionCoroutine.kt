package app.home

import app.ui.adapter.MessageAdapter.MessageItem.MessageEntry
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Runs the action for the given message on the main dispatcher
suspend fun messageAction(userId: String, fragment: HomeFragment, item: MessageEntry) {
    val message = item.msg
    // The id is trimmed as in banUser. The action then runs on the main dispatcher.
    val trimmedId = userId.trim()
    withContext(Dispatchers.Main) { BanUserCoroutine2(fragment, message, trimmedId).invoke() }
}
