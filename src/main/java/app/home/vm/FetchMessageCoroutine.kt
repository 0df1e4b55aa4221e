package app.home.vm

import app.messages.GetMessagesCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext

suspend fun HomeViewModel.fetchMessage() {
    flow { GetMessagesCoroutine(messageRepo).invoke(this) }
        .collectLatest { (list, feedback) ->
            withContext(Dispatchers.IO) {
                SetMessageCoroutine(list)
            }
            messageFlow.emit(feedback)
        }
}
