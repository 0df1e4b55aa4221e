/*
 * Publishes a copy of the messages sorted by MessageComparator, so the caller's list is never
 * reordered.
 */
package app.home.vm

import logging.AppLog
import mapmodel.Message
import java.util.Arrays

suspend fun HomeViewModel.setMessages(messages: ArrayList<Message>) {
    with(AppLog) {
        d(HomeViewModel.TAG, "")
    }
    val comparator = MessageComparator()
    // Lists of zero or one element are copied without sorting.
    val result = if (messages.size <= 1) {
        messages.toList()
    } else {
        val array = messages.toTypedArray()
        Arrays.sort(array, comparator)
        array.asList()
    }
    messageListFlow.emit(ArrayList(result))
}
