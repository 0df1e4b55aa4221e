package app.home.vm

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.withContext

suspend fun HomeViewModel.fetchMessage() {
    messageRepo.getMessages()
        .collectLatest { (list, feedback) ->
            withContext(Dispatchers.IO) {
                messageRepo.storeMessages(list, contextRef)
            }
            messageFlow.emit(feedback)
        }
}
