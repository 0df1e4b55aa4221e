/*
 * Collects (list, notice) pairs from GetMessagesCoroutine and runs setMessages with each list on
 * Dispatchers.IO. Only after that returns is the notice emitted on noticeFlow, and a newer pair
 * cancels one still in progress.
 */
package app.home.vm

import app.messages.GetMessagesCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext

suspend fun HomeViewModel.fetchMessage() {
    flow { GetMessagesCoroutine(messageRepo).invoke(this) }
        .collectLatest { (list, notice) ->
            withContext(Dispatchers.IO) {
                setMessages(list)
            }
            noticeFlow.emit(notice)
        }
}
